/*
 * Shows a one-page pager holding a face demo fragment, plus two buttons. Each button records its
 * own collection event and opens FaceRegisterActivity or FaceVolumeActivity. onCreate builds the
 * pager, wires the buttons and last creates sharedUtil, which onResume uses on every return to the
 * foreground to delete the file whose path is stored under the key "image". initViewPager also
 * marks the lone fragment as playing, because the pager does not report its initial page.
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
import android.widget.RelativeLayout;

import com.vivo.newfeaturedemo.faceunlock.util.SharedUtil;
import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;
import com.vivo.newfeaturedemo.v9.widget.BaseViewpager;
import com.vivo.newfeaturedemo.v9.widget.FaceFragment;

import java.io.File;
import java.util.ArrayList;

public class FaceActivity extends BaseActivity {
    private static final String TAG = "FaceActivity";
    private FaceFragment mFaceFragment;
    /**
     * Created at the end of onCreate; onResume dereferences it without a null check and relies on
     * onCreate always running before onResume.
     */
    private SharedUtil sharedUtil;
    public Context mContext;
    private RelativeLayout mFunctionLayout;
    public BaseViewpager mViewPager;
    public ViewPagerAdapter mAdapter;
    public ArrayList<FaceFragment> mFragmentList;
    private int mFragmentIndex = 0;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        getWindow().setStatusBarColor(Color.WHITE);
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
        setContentView(R.layout.activity_face);
        mViewPager = (BaseViewpager) findViewById(R.id.view_pager);
        initViewPager();
        // Made visible in code, whatever visibility the layout gives it.
        mFunctionLayout = (RelativeLayout) findViewById(R.id.face_function);
        mFunctionLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.face_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_19);
                }
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), FaceRegisterActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.face_volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_22);
                }
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), FaceVolumeActivity.class);
                startActivity(intent);
            }
        });
        mContext = this;
        sharedUtil = new SharedUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key is never removed after deletion, so on later resumes the path is still found but
        // exists() is false and nothing happens.
        if (sharedUtil.contains("image")) {
            String imagePath = sharedUtil.getStringValueByKey("image");
            File imgFile = new File(imagePath);
            if (imgFile.exists()) {
                // The boolean result of delete is ignored, so the log line prints even if deletion
                // failed.
                imgFile.delete();
                DemoAppLog.d(TAG, "FaceUnlock===========db delete");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViewPager() {
        // A capacity of 1 matches the single page; onPageSelected reads index 0 directly.
        mFragmentList = new ArrayList<FaceFragment>(1);
        mFaceFragment = FaceFragment.newInstance(4);
        mFragmentList.add(mFaceFragment);
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                DemoAppLog.d(TAG, "===========onPageScrollStateChanged=========");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DemoAppLog.d(TAG, "===========onPageScrolled=========");
            }

            @Override
            public void onPageSelected(int position) {
                DemoAppLog.d(TAG, "===========onPageSelected=========");
                // With a single page, position is always 0 in practice. The else branch would stop
                // playback on any other page.
                mFragmentIndex = position;
                if (position == 0) {
                    mFragmentList.get(0).setShouldPlay(true);
                } else {
                    mFragmentList.get(0).setShouldPlay(false);
                }
            }
        };
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        // mFaceFragment was just assigned, so this always runs; it is needed because ViewPager
        // does not call onPageSelected for the initial page 0 when the adapter is set.
        if (mFaceFragment != null) {
            mFaceFragment.setShouldPlay(true);
        }
    }

    /**
     * Reads mFragmentList for count and content; getItem is called only for positions that do not
     * yet have a fragment in the fragment manager.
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
        // Called after super.finish so the closing animation pair replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

}
