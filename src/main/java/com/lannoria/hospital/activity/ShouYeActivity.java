/*
 * Runs the home screen: a grid of tiles that open feature screens, plus a banner that changes
 * slides by itself. The appointment, payment and query tiles first read the stored user from the
 * "user_name" preferences and send a logged-out user to the login screen; the appointment and
 * payment tiles also set PublicConstant.JUDGE. Other tiles pass intent extras to shared target
 * screens. The banner is a ViewPager over three ImageViews: a single-thread scheduler started in
 * onStart advances currentItem every three seconds, a main-thread Handler moves the pager, and
 * MyPageChangeListener writes the chosen page back to currentItem and moves the dot highlight.
 * Both writers of currentItem lock on viewPager.
 */
package com.lannoria.hospital.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.hospital.R;
import com.lannoria.hospital.util.PublicConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ShouYeActivity extends Activity {

    private LinearLayout ll_yuyue;
    private LinearLayout ll_fufei;
    private LinearLayout ll_chaxun;
    private LinearLayout ll_zixun;
    private LinearLayout ll_arq;
    private LinearLayout ll_aks;
    private LinearLayout ll_apy;
    private LinearLayout ll_ast;
    private LinearLayout ll_yiyuan1;
    private LinearLayout ll_yiyuan2;
    private RelativeLayout rl_jbcx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: setListener attaches to views found by setView, and setData needs the
        // layout set just above.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_ye);
        setView();
        setData();
        setListener();
    }

    private void setView() {
        ll_yuyue = (LinearLayout) findViewById(R.id.ll_yuyue);
        ll_fufei = (LinearLayout) findViewById(R.id.ll_fufei);
        ll_chaxun = (LinearLayout) findViewById(R.id.ll_chaxun);
        // Several layout ids differ from the field names, so check the id rather than the field
        // name when editing.
        ll_zixun = (LinearLayout) findViewById(R.id.ll_zxun);
        ll_arq = (LinearLayout) findViewById(R.id.ll_anrq);
        ll_ast = (LinearLayout) findViewById(R.id.ll_anst);
        ll_aks = (LinearLayout) findViewById(R.id.ll_anks);
        ll_apy = (LinearLayout) findViewById(R.id.ll_anpy);
        ll_yiyuan1 = (LinearLayout) findViewById(R.id.ll_yiyuan1);
        ll_yiyuan2 = (LinearLayout) findViewById(R.id.ll_yiyuan2);
        rl_jbcx = (RelativeLayout) findViewById(R.id.rl_chaxun);
    }

    /**
     * Its length sets the page count, and the three dots below are added by hand, so adding a
     * banner image also needs another dot view, or onPageSelected fails on dots.get.
     */
    private int imageResId[];
    private List<ImageView> imageViews; // 滑动的图片集合

    private List<View> dots; // 图片下方的指示点

    private int currentItem = 0; // 当前图片的索引号

    private ScheduledExecutorService scheduledExecutorService;
    private ViewPager viewPager;
    private TextView tv_title;
    /**
     * Created in a field initializer while the activity is built on the main thread, so
     * handleMessage runs there; ScrollTask's background thread cannot move the pager itself.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reads whatever index ScrollTask or the page listener wrote last.
            viewPager.setCurrentItem(currentItem);
        }

    };

    private void setData() {
        imageResId = new int[]{R.drawable.ui_banner1,
                R.drawable.ui_banner2, R.drawable.ui_banner3};
        imageViews = new ArrayList<ImageView>();

        ImageView imageView;

        for (int i = 0; i < imageResId.length; i++) {
            imageView = new ImageView(this);
            imageView.setImageResource(imageResId[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }

        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.v_dot0));
        dots.add(findViewById(R.id.v_dot1));
        dots.add(findViewById(R.id.v_dot2));

        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private void setListener() {
        // The preference is read again on each click, so logging in on another screen takes effect
        // without rebuilding this one.
        final SharedPreferences sp = getSharedPreferences("user_name",
                MODE_PRIVATE);
        ll_yuyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = sp.getString("user", "");
                if (!user.equals("") && !user.equals(null)) {
                    // Set before the activity starts, so the opened screen can read it; the
                    // payment tile sets 2 instead.
                    PublicConstant.JUDGE = 1;
                    startActivity(new Intent(ShouYeActivity.this, Yuyueguahao_hospitalActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作",
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ShouYeActivity.this, LoginActivity_Main.class));
                }
            }
        });
        ll_fufei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = sp.getString("user", "");
                if (!user.equals("") && !user.equals(null)) {
                    PublicConstant.JUDGE = 2;
                    startActivity(new Intent(ShouYeActivity.this, Pay_hospital_inforActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作",
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ShouYeActivity.this, LoginActivity_Main.class));

                }
            }
        });
        ll_chaxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = sp.getString("user", "");
                if (!user.equals("") && !user.equals(null)) {
                    startActivity(new Intent(ShouYeActivity.this, Query_submit_msgActivity.class));
                } else {
                    Toast.makeText(getApplicationContext(), "请您登录以后再进行相关操作",
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ShouYeActivity.this, LoginActivity_Main.class));
                }
            }
        });
        ll_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShouYeActivity.this, ConsultActivity_Main.class));
            }
        });
        ll_arq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShouYeActivity.this, AsPersonActivity.class);
                // The same screen is opened by four tiles, which differ only in the "zhonglei"
                // extra.
                intent.putExtra("zhonglei", "rq");
                startActivity(intent);

            }
        });
        ll_aks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShouYeActivity.this, AsPersonActivity.class);
                intent.putExtra("zhonglei", "ks");
                startActivity(intent);
            }
        });
        ll_ast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShouYeActivity.this, AsPersonActivity.class);
                intent.putExtra("zhonglei", "st");
                startActivity(intent);
            }
        });
        ll_apy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShouYeActivity.this, AsPersonActivity.class);
                intent.putExtra("zhonglei", "py");
                startActivity(intent);
            }
        });
        rl_jbcx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShouYeActivity.this, IllnessActivity_Main.class));
            }
        });
        ll_yiyuan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hospital details go as extras, with hospital_id as a string and position as an
                // int.
                Intent intent = new Intent(ShouYeActivity.this, DepartmentsActivity.class);
                intent.putExtra("name", "兰州军区总医院");
                intent.putExtra("grade", "三级甲等");
                intent.putExtra("imageURL", "11");
                intent.putExtra("adress", "七里河区南滨河中路333号");
                intent.putExtra("position", 0);
                intent.putExtra("hospital_id", "8");
                startActivity(intent);
            }
        });
        ll_yiyuan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShouYeActivity.this, DepartmentsActivity.class);
                intent.putExtra("name", "兰州大学第一医院");
                intent.putExtra("grade", "三级甲等");
                intent.putExtra("imageURL", "11");
                intent.putExtra("adress", "城关区萃英门82号");
                intent.putExtra("position", 1);
                intent.putExtra("hospital_id", "12");
                startActivity(intent);
            }
        });
    }

    /**
     * 图片轮播切换任务
     */
    private class ScrollTask implements Runnable {

        public void run() {
            // Locks on viewPager to share currentItem with onPageSelected on the main thread.
            synchronized (viewPager) {
                System.out.println("currentItem: " + currentItem);
                // Wraps around at the end: with three images, index 2 becomes (2 + 1) % 3 = 0.
                currentItem = (currentItem + 1) % imageViews.size();
                // Only signals the handler; the page change itself happens on the main thread.
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }

    @Override
    protected void onStart() {
        // A new executor is made on each onStart because one that has been shut down in onStop
        // cannot be reused.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); // 当Activity显示出来后，每三秒钟切换一次图片显示
        // The first change happens 1 second after the screen is shown, then one every 3 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // shutdown stops future runs, so the banner does not keep changing while the screen is
        // hidden.
        scheduledExecutorService.shutdown(); // 当Activity不可见的时候停止切换
        super.onStop();
    }

    /**
     * ViewPager适配器
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Matches the size of imageViews, since both come from the same array in setData.
            return imageResId.length;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));

            return imageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so the pager does not restore its page from saved state.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }
    }

    /**
     * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Starts at 0, matching the first page shown, so the first selection clears the right dot.
         */
        private int oldPosition = 0;

        /**
         * Runs on the main thread for both swipes and Handler-driven changes.
         */
        public void onPageSelected(int position) {
            synchronized (viewPager) {
                currentItem = position;
            }
            // Moving from page 2 to page 0 resets dot 2 to normal and highlights dot 0.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }

}
