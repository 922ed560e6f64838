/*
 * Fragment listing a paid order as a single row whose department, doctor and hospital texts are
 * fixed in the code. Tapping the row shows the order detail layout in a dialog with its status set
 * to the paid text and one button that closes it. Unlike the unpaid fragment, the dialog offers no
 * pay action.
 */
package com.lannoria.hospital.activity;

import android.app.AlertDialog;
import android.content.Context;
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

public class Pay_fragment_yizhifuActivity extends Fragment {

    private ListView yizhifu_lv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        return inflater.inflate(R.layout.activity_pay_fragment_yizhifu, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the layout from onCreateView, which has run by now.
        yizhifu_lv = (ListView) getView().findViewById(R.id.yizhifu_lv);

        yizhifu_lv.setAdapter(new YizhifuAdapter(getActivity()));
        yizhifu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // A new detail view is inflated on each tap, so earlier dialogs leave no state
                // behind.
                View show = inflater.inflate(
                        R.layout.activity_pay_fragment_yizhifu_show,
                        (ViewGroup) getActivity()
                                .findViewById(R.id.layout_myview));
                TextView yuyue_zhuangtai = (TextView) show
                        .findViewById(R.id.yuyue_zhuangtai);

                yuyue_zhuangtai.setText("已付款");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("订单详情");
                builder.setView(show);
                // A null listener makes the button just close the dialog.
                builder.setPositiveButton("取消", null);
                builder.create().show();
            }
        });

    }

    /**
     * One-row adapter; item and id are both the position.
     */
    class YizhifuAdapter extends BaseAdapter {

        private Context mContext;

        public YizhifuAdapter(Context con) {

            mContext = con;
        }

        @Override
        public int getCount() {

            // With a count of 1 the list only ever asks for position 0.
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
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("hospital_name", Context.MODE_PRIVATE);
            String name = sharedPreferences.getString("name", "");

            // Texts are set only when the row is first inflated; a recycled view already carries
            // them.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.activity_pay_fragment_yizhifu_list, null);

                TextView yizhifu_hospital = (TextView) convertView
                        .findViewById(R.id.yizhifu_hospital);
                TextView yizhifu_doctor = (TextView) convertView
                        .findViewById(R.id.yizhifu_doctor);
                TextView yizhifu_departments = (TextView) convertView
                        .findViewById(R.id.yizhifu_departments);

                // These fixed texts are what the paid row shows, whatever hospital was picked
                // elsewhere.
                yizhifu_departments.setText("骨一科");
                yizhifu_doctor.setText("张三");
                yizhifu_hospital.setText("兰州大学第二医院");

            }
            return convertView;
        }
    }

}
