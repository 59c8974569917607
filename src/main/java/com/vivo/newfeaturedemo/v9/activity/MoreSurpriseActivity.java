/*
 * Shows a menu of three demo entries; each tap records its own data-collection label, then opens
 * the matching screen: smart split, app clone or the mobile KTV activity. The activity is the
 * click listener for all three views, and onClick tells them apart by view id.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;
import com.vivo.newfeaturedemo.v9.widget.TextButtonView;

public class MoreSurpriseActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MoreSurpriseActivity";

    private TextButtonView smart_split_layout;
    private TextButtonView app_clone_layout;
    private TextButtonView mobile_ktv_layout;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_surprise);
        // Each use below still checks this for null before calling collectDemoAppData.
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
        smart_split_layout = (TextButtonView) findViewById(R.id.smart_split);
        smart_split_layout.setOnClickListener(this);
        app_clone_layout = (TextButtonView) findViewById(R.id.app_clone);
        app_clone_layout.setOnClickListener(this);
        mobile_ktv_layout = (TextButtonView) findViewById(R.id.mobile_ktv);
        mobile_ktv_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only a known id gives it a target and starts it, so any
        // other view starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.smart_split:
                if (mDemoAppDataCollectionUtils != null){
                    // Labels 27, 28 and 29 go with smart split, app clone and KTV, each collected
                    // before its activity starts.
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_27);
                }
                intent.setClass(this, SmartSplitActivity.class);
                startActivity(intent);
                break;
            case R.id.app_clone:
                if (mDemoAppDataCollectionUtils != null){
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_28);
                }
                intent.setClass(this, AppCloneActivity.class);
                startActivity(intent);
                break;
            case R.id.mobile_ktv:
                if (mDemoAppDataCollectionUtils != null){
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_29);
                }
                intent.setClass(this, MobileKTVActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
