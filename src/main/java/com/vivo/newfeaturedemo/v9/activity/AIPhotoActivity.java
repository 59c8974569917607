/*
 * Shows a one-page pager of photo demo content and a button that opens the front camera in a
 * beauty mode. onCreate inflates the layout and then initViewPager fills mFragmentList, which the
 * inner ViewPagerAdapter reads for both page count and page content, so the list has to exist
 * before setAdapter runs. A click records a collection event and then tries a vendor secure
 * still-image action that names the front camera and a module. If starting that activity throws,
 * it falls back to the standard still-image camera action. finish swaps in a closing transition.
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
import android.widget.TextView;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;
import com.vivo.newfeaturedemo.v9.widget.AnimIndicator;
import com.vivo.newfeaturedemo.v9.widget.BaseViewpager;
import com.vivo.newfeaturedemo.v9.widget.PhotoFragment;

import java.util.ArrayList;

public class AIPhotoActivity extends BaseActivity{
    private static final String TAG="AIPhotoActivity";
    private PhotoFragment mDemoFragment1,mDemoFragment2;
    public BaseViewpager mViewPager;
    public Context mActivity;
    public ViewPagerAdapter mAdapter;
    /**
     * Backs ViewPagerAdapter: getCount and getItem read this list directly, so changing it after
     * setAdapter also needs the adapter notified.
     */
    public ArrayList<PhotoFragment> mFragmentList;
    /**
     * Set only by onPageSelected; with a single page it stays 0.
     */
    private int mFragmentIndex=0;
    private AnimIndicator mBbkAnimIndicator;
    private TextView mContent, mTitle;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.BLACK);
        DemoAppLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_ai_photo);
        // Fetched before the click listener is attached, but the listener still null-checks it and
        // skips collection if it is null.
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
        mViewPager= (BaseViewpager)findViewById(R.id.view_pager);
        initViewPager();
        mTitle = (TextView) findViewById(R.id.ai_photo_title);
        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_6);
                }
                // startActivity throws ActivityNotFoundException when no activity handles the
                // vendor action; the catch takes any Exception and retries with the standard
                // action.
                try {
                    DemoAppLog.d(TAG,"==onClick==openCamera=");
                    Intent it = new Intent();
                    it.setAction("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE");
                    it.putExtra("NFD_cameraId","front");
                    it.putExtra("new_function_demonstrate", true);
                    it.putExtra("NFD_cameraModule","beautyModule");
                    // NEW_TASK together with CLEAR_TASK starts the camera as the root of a fresh
                    // task and clears any task it already had.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }catch (Exception e){
                    DemoAppLog.d(TAG,"==onClick==openCamera=");
                    Intent it = new Intent();
                    // The fallback uses the plain "cameraId" key instead of the NFD_ prefixed ones
                    // and sends no module extra.
                    it.setAction("android.media.action.STILL_IMAGE_CAMERA");
                    it.putExtra("cameraId","front");
                    it.putExtra("new_function_demonstrate", true);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                }
            }
        });
    }
    private void initViewPager(){
        mFragmentList = new ArrayList<PhotoFragment>();
        mDemoFragment1 = PhotoFragment.newInstance(3);
        mFragmentList.add(mDemoFragment1);
        mAdapter=new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Logs every callback; only onPageSelected changes state, by storing the position.
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                DemoAppLog.d(TAG,"===========onPageScrollStateChanged=========");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DemoAppLog.d(TAG,"===========onPageScrolled=========");
            }

            @Override
            public void onPageSelected(int position) {
                DemoAppLog.d(TAG,"===========onPageSelected=========");
                mFragmentIndex=position;
            }
        };
        mViewPager.setOnPageChangeListener(mPageChangeListener);
    }
    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
     * getItem only for positions that have no fragment yet.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
    public ViewPager.OnPageChangeListener mPageChangeListener;
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that this pair of animations replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_close_exit);
    }
}
