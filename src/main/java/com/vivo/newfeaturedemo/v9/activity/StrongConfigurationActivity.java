/*
 * Shows a device specification sheet. It chooses one of two layouts depending on whether the
 * current area string contains "ID", then fills the content text views. Android version,
 * processor, RAM and ROM come from ProductUtils at runtime, and every other value is a fixed
 * string. The camera text also depends on the same "ID" test. initResource must run before any
 * setText, because it both sets the content view and assigns every view field.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.ProductUtils;

public class StrongConfigurationActivity extends BaseActivity {
    private static final String TAG = "StrongConfigurationActivity";

    /**
     * These title and layout fields are assigned in initResource; onCreate writes only the content
     * views declared below.
     */
    protected TextView mModelTitleView;
    protected TextView mAndroidVersionTitleView;
    protected TextView mProcessorTitleView;
    protected TextView mRamTitleView;
    protected TextView mRomTitleView;
    protected TextView mScreenTitleView;
    protected TextView mWeightTitleView;
    protected TextView mBatteryTitleView;
    protected TextView mPhotoTitleView;
    protected TextView mSizeTitleView;

    protected TextView mModelView;
    protected TextView mAndroidVersionView;
    protected TextView mProcessorView;
    protected TextView mRamView;
    protected TextView mRomView;
    protected TextView mScreenView;
    protected TextView mWeightView;
    protected TextView mBatteryView;
    protected TextView mPhotoView;
    protected TextView mSizeView;

    protected RelativeLayout mModelLayout;
    protected RelativeLayout mAndroidVersionLayout;
    protected RelativeLayout mProcessorLayout;
    protected RelativeLayout mRamLayout;
    protected RelativeLayout mRomLayout;
    protected RelativeLayout mWeightLayout;
    protected RelativeLayout mBatteryLayout;
    protected RelativeLayout mPhotoLayout;
    protected RelativeLayout mSizeLayout;
    protected RelativeLayout mOtherLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Only the status bar colour is changed here, to white.
        window.setStatusBarColor(Color.WHITE);

        DemoAppLog.d(TAG, "onCreate");
        // Until this call every view field is null, so it must precede the setText calls below.
        initResource();

        mModelView.setText("V9");
        mAndroidVersionView.setText(ProductUtils.getProjectAndroidVersion());
        // The processor and RAM lookups take the application context rather than the activity.
        mProcessorView.setText(ProductUtils.getCpuInfo(getApplicationContext()));
        mRamView.setText(ProductUtils.getProjectRamSize(getApplicationContext()));
        mRomView.setText(ProductUtils.getProjectRomSize());
        // Screen, weight, battery and size are literal strings, not values read from the device.
        mScreenView.setText("6.3'' FHD+(2280*1080)");
        mWeightView.setText("150g");
        mBatteryView.setText("3260mAh");
        // This repeats the "ID" test from initResource, so the ID layout is always shown with the
        // first camera text. The test is a substring match, so any area string containing "ID"
        // counts.
        if (ProductUtils.getCurrentArea().contains("ID")){
            mPhotoView.setText("Front 24MP / Rear 13MP + 2MP");
        } else {
            mPhotoView.setText("Front 24MP / Rear 16MP + 5MP");
        }
        mSizeView.setText("154.81×75.03×7.89mm");
    }

    private void initResource() {
        // The area string is fetched again here rather than passed in, so both checks depend on
        // ProductUtils returning the same value.
        if(ProductUtils.getCurrentArea().contains("ID")){
            setContentView(R.layout.activity_strong_configuration_id);
        } else {
            setContentView(R.layout.activity_strong_configuration);
        }

        // findViewById returns null for an id absent from the chosen layout. Both layouts must
        // therefore define every content id used in onCreate, or its setText call fails.
        mModelLayout = (RelativeLayout) findViewById(R.id.model_layout);
        mAndroidVersionLayout = (RelativeLayout) findViewById(R.id.android_version_layout);
        mProcessorLayout = (RelativeLayout) findViewById(R.id.processor_layout);
        mRamLayout = (RelativeLayout) findViewById(R.id.ram_layout);
        mRomLayout = (RelativeLayout) findViewById(R.id.rom_layout);
        mWeightLayout = (RelativeLayout) findViewById(R.id.weight_layout);
        mBatteryLayout = (RelativeLayout) findViewById(R.id.battery_layout);
        mPhotoLayout = (RelativeLayout) findViewById(R.id.photo_layout);
        mSizeLayout = (RelativeLayout) findViewById(R.id.size_layout);

        mModelTitleView = (TextView) findViewById(R.id.model_title);
        mAndroidVersionTitleView = (TextView) findViewById(R.id.android_version_title);
        mProcessorTitleView = (TextView) findViewById(R.id.processor_title);
        mRamTitleView = (TextView) findViewById(R.id.ram_title);
        mRomTitleView = (TextView) findViewById(R.id.rom_title);
        mWeightTitleView = (TextView) findViewById(R.id.weight_title);
        mBatteryTitleView = (TextView) findViewById(R.id.battery_title);
        mPhotoTitleView = (TextView) findViewById(R.id.photo_title);
        mSizeTitleView = (TextView) findViewById(R.id.size_title);

        // No screen layout field is declared, so only the screen title and content views are
        // looked up.
        mScreenTitleView = (TextView) findViewById(R.id.screen_title);

        mModelView = (TextView) findViewById(R.id.model_content);
        mAndroidVersionView = (TextView) findViewById(R.id.android_version_content);
        mProcessorView = (TextView) findViewById(R.id.processor_content);
        mRamView = (TextView) findViewById(R.id.ram_content);
        mRomView = (TextView) findViewById(R.id.rom_content);
        mWeightView = (TextView) findViewById(R.id.weight_content);
        mBatteryView = (TextView) findViewById(R.id.battery_content);
        mPhotoView = (TextView) findViewById(R.id.photo_content);
        mScreenView = (TextView) findViewById(R.id.screen_content);
        mSizeView = (TextView) findViewById(R.id.size_content);
    }
}
