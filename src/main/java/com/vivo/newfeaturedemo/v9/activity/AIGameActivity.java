/*
 * Menu screen with three entry buttons, each of which first records a data-collection event and
 * then opens a screen. Two buttons open activities in this app. The third opens an activity in a
 * separately installed package if that package is present. If the package is missing, it asks the
 * application to start an install, and while an install is already running it only shows a toast.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.vivo.newfeaturedemo.v9.DemoAppApplication;
import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;

public class AIGameActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = "AIGameActivity";
    private Toast mToast;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        getWindow().setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_ai_game);
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
        findViewById(R.id.button_game_mode).setOnClickListener(this);
        findViewById(R.id.button_game_pip).setOnClickListener(this);
        findViewById(R.id.button_game_keyboard).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        DemoAppLog.d(TAG, "onClick = " + view.getId());
        // One Intent is created per click and filled in only by the branch that launches
        // something; in the default branch it is never used.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.button_game_mode:
                // Collection is skipped when onCreate obtained no instance, so a click still
                // navigates even without the collector.
                if (null != mDemoAppDataCollectionUtils) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_24);
                }
                intent.setClass(this, AIGameModeActivity.class);
                startActivity(intent);
                break;
            case R.id.button_game_pip:
                if (null != mDemoAppDataCollectionUtils) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_25);
                }
                // While the application reports an APK install in progress, the branch neither
                // launches nor starts another install; it only tells the user.
                if (!DemoAppApplication.mApkInstallUtil.getIsApkInstalling()) {
                    if (demoAppExists("com.android.pipdemo")) {
                        // The target is addressed by explicit package and class name, so it can
                        // only be started once demoAppExists has confirmed the package is
                        // installed.
                        intent.setClassName("com.android.pipdemo",
                                "com.android.pipdemo.GamePipActivity");
                        startActivity(intent);
                    } else {
                        DemoAppLog.d(TAG, "demoApp not exists!");
                        DemoAppApplication.startInstall();
                    }
                } else {
                    showToast(getString(R.string.apk_is_installing));
                }
                break;
            case R.id.button_game_keyboard:
                if (null != mDemoAppDataCollectionUtils) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_31);
                }
                intent.setClass(this, GameKeyboardActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Detects installation by asking the PackageManager for the package info with no flags. A
     * NameNotFoundException means not installed, and a null manager also yields false.
     */
    private boolean demoAppExists(String demoAppPackageName) {
        PackageManager pkgManager = getPackageManager();
        if (pkgManager != null) {
            try {
                pkgManager.getPackageInfo(demoAppPackageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                DemoAppLog.d(TAG, "the package : " + demoAppPackageName + " Not found");
                return false;
            }
        }
        return false;
    }

    /**
     * One Toast is kept per activity and its text replaced, so rapid repeated messages update a
     * single toast instead of queuing several.
     */
    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }
}
