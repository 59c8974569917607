/*
 * Presents a two-page swipeable photo demo and a button that opens the camera. Two PhotoFragment
 * pages, numbered 1 and 2, sit in mFragmentList, which the adapter serves by position, and an
 * AnimIndicator sized to that list is attached to the pager. A tap records data-collection label 4
 * and fires a custom secure still-image camera action asking for the front camera; if starting it
 * throws, such as when no activity handles that action, the standard still-image camera action is
 * started instead.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;
import com.vivo.newfeaturedemo.v9.widget.AnimIndicator;
import com.vivo.newfeaturedemo.v9.widget.BaseViewpager;
import com.vivo.newfeaturedemo.v9.widget.PhotoFragment;

import java.util.ArrayList;

public class Photo2400wActivity extends BaseActivity {

    private static final String TAG = "Photo2400wActivity";
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;
    private AnimIndicator mBbkAnimIndicator;
    // ViewPager related
    public BaseViewpager mViewPager = null;                                      //显示View的组件
    public PhotoFragment mDemoPhotoFragment_1 = null;
    public PhotoFragment mDemoPhotoFragment_2 = null;
    public ArrayList<Fragment> mFragmentList;
    private int mFragmentIndex = 0;
    public ViewPagerAdapter mAdapter = null;
    public Context mActivity;
    public ViewPager.OnPageChangeListener mPageChangeListener = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mActivity = this;

        // change statusBar backGround color to black
        Window window = getWindow();
        window.setStatusBarColor(Color.BLACK);
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);

        setContentView(R.layout.activity_photo_2400w);

        mViewPager = (BaseViewpager) findViewById(R.id.view_pager);
        //设置初始化画面
        initViewPager();

        // Start CameraApp
        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null){
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_4);
                }
                try {
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent intent = new Intent();
                    intent.setAction("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE");
                    intent.putExtra("NFD_cameraId", "front");
                    intent.putExtra("new_function_demonstrate", true);
                    // CLEAR_TASK with NEW_TASK starts the camera in a new task, clearing what its
                    // task held.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e1) {
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent intent = new Intent();
                    intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
                    intent.putExtra("cameraId", "front");
                    intent.putExtra("new_function_demonstrate", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();
    }

    /*
    * ViewPager初始化处理 将两个子Fragment放到List里，并设置给Adapter
    */
    private void initViewPager() {

        // The list must be filled before the adapter is set, since getItem and getCount read it
        // directly.
        mFragmentList = new ArrayList<>(2);
        mDemoPhotoFragment_1 = PhotoFragment.newInstance(1);
        mDemoPhotoFragment_2 = PhotoFragment.newInstance(2);

        mFragmentList.add(mDemoPhotoFragment_1);
        mFragmentList.add(mDemoPhotoFragment_2);

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        // The indicator gets the page count 2 and start index 0, then is passed to
        // mViewPager.setIndicator.
        mBbkAnimIndicator = (AnimIndicator) findViewById(R.id.indicator);

        // ViewPager indicator
        mBbkAnimIndicator.setLevel(mFragmentList.size(), mFragmentIndex);
        mViewPager.setIndicator(mBbkAnimIndicator);

        // The listener only logs; page changes never update mFragmentIndex.
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DemoAppLog.d(TAG, "===========onPageScrolled=========");
            }

            @Override
            public void onPageSelected(int position) {
                DemoAppLog.d(TAG, "===========onPageSelected=========");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                DemoAppLog.d(TAG, "===========onPageScrollStateChanged=========");
            }
        };
        mViewPager.setOnPageChangeListener(mPageChangeListener);

    }


    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the close animation pair applies to this exit.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    // ViewPager Adapter 需要注意使用support.v4.app这个包
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter keeps fragments it has created, so this is asked only for positions
         * not yet built; positions 0 and 1 map to the two fragments from initViewPager.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Two pages, from the list size.
            return mFragmentList.size();
        }
    }

}
