/*
 * Fragment listing an unpaid order as one row that shows the hospital name saved by
 * Pay_hospital_inforActivity's spinner. Tapping the row opens a dialog with the order detail
 * layout, its status set to the unpaid text, and a button that starts PayDemoActivity. The row
 * content comes from SharedPreferences, not from any order data.
 */
package com.lannoria.hospital.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannoria.hospital.R;

public class Pay_fragment_weizhifuActivity extends Fragment {

    private ListView weizhifu_lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_pay_fragment_weizhifu, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        weizhifu_lv = (ListView) getView().findViewById(R.id.weizhifu_lv);

        weizhifu_lv.setAdapter(new YizhifuAdapter(getActivity()));
        weizhifu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each tap inflates a new detail view, so nothing carries over between dialogs.
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View show = inflater.inflate(
                        R.layout.activity_pay_fragment_yizhifu_show,
                        (ViewGroup) getActivity()
                                .findViewById(R.id.layout_myview));
                TextView yuyue_zhuangtai = (TextView) show
                        .findViewById(R.id.yuyue_zhuangtai);

                yuyue_zhuangtai.setText("未付款");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("订单详情");
                builder.setView(show);

                // The button given a null listener only closes the dialog.
                builder.setPositiveButton("取消", null);
                // This button starts PayDemoActivity without passing anything about the tapped
                // order.
                builder.setNegativeButton("去支付",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(getActivity(),
                                        PayDemoActivity.class);
                                startActivity(intent);

                            }

                        });
                builder.create().show();

            }
        });

    }

    /**
     * Adapter with exactly one row whose item and id are both its position.
     */
    class YizhifuAdapter extends BaseAdapter {

        private Context mContext;

        public YizhifuAdapter(Context con) {

            mContext = con;
        }

        @Override
        public int getCount() {

            return 1;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Reads key name from the hospital_name preferences file, the pair
            // Pay_hospital_inforActivity writes on each spinner selection; before any selection
            // the row shows an empty string.
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("hospital_name", Context.MODE_PRIVATE);
            String name = sharedPreferences.getString("name", "");

            // The hospital text is set only when a new row is inflated, so a recycled view keeps
            // the name it was first given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.activity_pay_fragment_yizhifu_list, null);
                TextView yizhifu_hospital = (TextView) convertView
                        .findViewById(R.id.yizhifu_hospital);

                yizhifu_hospital.setText(name);
            }
            return convertView;
        }
    }

}
