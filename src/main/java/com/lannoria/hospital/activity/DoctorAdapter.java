/*
 * Feeds the doctor list straight from the activity's mAppList, so it holds no data of its own.
 * Each row shows name, grade and education and tries to load the doctor's logo through
 * AsyncBitmapLoader, showing the ui_cd drawable when no bitmap comes back at once.
 */
package com.lannoria.hospital.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.hospital.R;
import com.lannoria.hospital.entity.Common;
import com.lannoria.hospital.util.AsyncBitmapLoader;

class DoctorAdapter extends BaseAdapter {

    private final Pay_doctor_inforActivity activity;
    public DoctorAdapter(Pay_doctor_inforActivity activity) {
        this.activity = activity;
        mContext = activity;
    }

    private Context mContext;

    @Override
    public int getCount() {
        // No null check here: mAppList must already be set when the list is attached.
        return activity.mAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.search_consult_list, null);
            holder = new ViewHolder(convertView);
        }
        // Works for both fresh and recycled rows because the ViewHolder constructor stores itself
        // as the view's tag.
        holder = (ViewHolder) convertView.getTag();

        Common common = (Common) getItem(position);
        // 显示文字
        holder.p_name.setText(common.getDoctor_name());
        holder.p_dengji.setText(common.getDoctor_grade());
        holder.p_xueli.setText(common.getDoctor_education());

        // 显示图片
        activity.common = activity.mAppList.get(position);
        activity.imageURL = "http://www.clinic-portal.example"
                + activity.common.getDoctor_url();

        AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
        Bitmap bitmap = asyncBitmapLoader.loadBitmap(holder.p_icon, activity.imageURL,
                new AsyncBitmapLoader.ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                });
        // A null return shows the ui_cd drawable; the callback above, when AsyncBitmapLoader calls
        // it, sets the delivered bitmap on the same ImageView.
        if (bitmap == null) {
            holder.p_icon.setImageResource(R.drawable.ui_cd);

        } else
            holder.p_icon.setImageBitmap(bitmap);

        return convertView;
    }

    /**
     * Caches the four child views of a row so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private ImageView p_icon;
        private TextView p_name, p_dengji, p_xueli;

        // Attaches itself to the row view as its tag
        private ViewHolder(View convertView) {
            p_icon = (ImageView) convertView.findViewById(R.id.p_icon);
            p_name = (TextView) convertView.findViewById(R.id.p_name);
            p_dengji = (TextView) convertView.findViewById(R.id.p_dengji);
            p_xueli = (TextView) convertView.findViewById(R.id.p_xueli);
            convertView.setTag(this);
        }
    }
}
