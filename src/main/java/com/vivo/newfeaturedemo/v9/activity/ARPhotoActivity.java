/*
 * Shows a two-page pager with a page indicator and a button that opens the front camera with an AR
 * sticker module. initViewPager builds mFragmentList, sets the adapter that reads it, then gives
 * the indicator the page count and current index and hands it to the pager, so the list must be
 * filled before either step. A click records a collection event and tries a vendor secure
 * still-image action. If starting that activity throws, it falls back to the standard still-image
 * camera action.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;
import com.vivo.newfeaturedemo.v9.widget.AnimIndicator;
import com.vivo.newfeaturedemo.v9.widget.BaseViewpager;
import com.vivo.newfeaturedemo.v9.widget.DemoFragment;

import java.util.ArrayList;

public class ARPhotoActivity extends BaseActivity{
    private static final String TAG="ARPhotoActivity";
    private DemoFragment mDemoFragment1,mDemoFragment2;
    public BaseViewpager mViewPager;
    public ViewPagerAdapter mAdapter;
    public ArrayList<DemoFragment> mFragmentList;
    /**
     * Starts at 0 so the indicator is first set to the first page; onPageSelected keeps it current
     * afterwards.
     */
    private int mFragmentIndex=0;
    private AnimIndicator mBbkAnimIndicator;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getWindow().setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_photo_ar);
        mViewPager= (BaseViewpager)findViewById(R.id.view_pager);
        initViewPager();
        // Assigned after the pager is built but before the listener exists; the click handler
        // still null-checks it.
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_8);
                }
                // Any exception from starting the vendor action, such as ActivityNotFoundException
                // when nothing handles it, leads to the standard camera action in the catch.
                try {
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent it = new Intent();
                    it.setAction("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE");
                    it.putExtra("NFD_cameraId", "front");
                    it.putExtra("new_function_demonstrate", true);
                    it.putExtra("NFD_cameraModule","arSticker");
                    // NEW_TASK together with CLEAR_TASK launches the camera as the root of a fresh
                    // task.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (Exception e) {
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent it = new Intent();
                    // The fallback uses the plain "cameraId" key and sends no module extra.
                    it.setAction("android.media.action.STILL_IMAGE_CAMERA");
                    it.putExtra("cameraId", "front");
                    it.putExtra("new_function_demonstrate", true);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                }
            }
        });
    }
    private void initViewPager(){
        // A capacity of 2 matches the two pages added just below; page order follows add order.
        mFragmentList = new ArrayList<DemoFragment>(2);
        mDemoFragment1 = DemoFragment.newInstance(6);
        mDemoFragment2 = DemoFragment.newInstance(5);
        mFragmentList.add(mDemoFragment1);
        mFragmentList.add(mDemoFragment2);
        mAdapter=new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mBbkAnimIndicator = (AnimIndicator)findViewById(R.id.indicator);
        // Given the list size and current index, which here is (2, 0), so the indicator must be
        // read after both fragments are added.
        mBbkAnimIndicator.setLevel(mFragmentList.size(),mFragmentIndex);
        mViewPager.setIndicator(mBbkAnimIndicator);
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
                // Only records the position; this listener never updates the indicator itself.
                mFragmentIndex=position;
            }
        };
        mViewPager.setOnPageChangeListener(mPageChangeListener);
    }
    /**
     * getItem and getCount read mFragmentList; FragmentPagerAdapter calls getItem only for
     * positions whose fragment is not yet in the fragment manager.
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
}
