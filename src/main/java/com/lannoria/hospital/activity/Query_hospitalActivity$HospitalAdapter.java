package com.lannoria.hospital.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;

class HospitalAdapter extends BaseAdapter {
    private final Query_hospitalActivity hospitalActivity;

    @Override
    public int getCount() {
        return Query_hospitalActivity.getHospitalList(hospitalActivity).size();
    }

    @Override
    public Common getItem(int i) {
        return (Common) Query_hospitalActivity.getHospitalList(hospitalActivity).get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        if (view == null) {
            LayoutInflater layoutinflater = LayoutInflater.from(hospitalActivity);
            view = layoutinflater.inflate(R.layout.umeng_bak_at_list_item, null);
            viewholder = new ViewHolder(view);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }
        Common common = getItem(i);
        viewholder.tv_name.setText(common.getTitle());
        viewholder.tv_grade.setText(common.getGrade());
        viewholder.tv_address.setText(common.getAddress());
        Query_hospitalActivity.setCurrentCommon(hospitalActivity, (Common) Query_hospitalActivity.getHospitalList(hospitalActivity).get(i));
        Query_hospitalActivity.setImageUrl(hospitalActivity, (new StringBuilder("http://www.clinic-portal.example")).append(Query_hospitalActivity.getCurrentCommon(hospitalActivity).getImage_url()).toString());
        return view;
    }

    class ViewHolder {
        TextView tv_grade;
        TextView tv_name;
        TextView tv_address;
        ImageView icon;

        public ViewHolder(View view) {
            super();
            tv_name = (TextView) view.findViewById(R.id.umeng_socialize_switcher);
            tv_grade = (TextView) view.findViewById(R.id.umeng_socialize_list_fds);
            tv_address = (TextView) view.findViewById(R.id.umeng_socialize_list_fds_root);
            icon = (ImageView) view.findViewById(R.id.hospital_list_adress);
            view.setTag(this);
        }
    }


    HospitalAdapter(Query_hospitalActivity hospitalActivity) {
        super();
        this.hospitalActivity = hospitalActivity;
    }
}
