/*
 * Menu screen whose layout holds three buttons, all routed to one onClick that picks the
 * collection label and the target activity from the clicked view's id.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;

/**
 * Menu of the three photo features. Each tap records its own collection label, then opens the
 * matching demo screen.
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PhotoActivity";

    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_photo);
        // The helper is null-checked before each use in onClick, so a tap still opens its screen
        // even when no helper was obtained here.
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
        findViewById(R.id.btn_photo_front).setOnClickListener(this);
        findViewById(R.id.btn_photo_ai).setOnClickListener(this);
        findViewById(R.id.btn_photo_ar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each label sits just below the one the opened screen's try button records.
        Intent intent = new Intent();
        // One Intent is built per tap and only its target class differs by button; an id outside
        // the three cases records nothing and starts nothing.
        switch (v.getId()) {
            case R.id.btn_photo_front:
                if (mDemoAppDataCollectionUtils != null) {
                    // The label is recorded before startActivity, so it is collected even when the
                    // launch itself throws.
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_3);
                }
                intent.setClass(this, Photo2400wActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_photo_ai:
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_5);
                }
                intent.setClass(this, AIPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_photo_ar:
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_7);
                }
                intent.setClass(this, ARPhotoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
