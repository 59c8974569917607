/*
 * Shows one screen whose button opens PlayVideoActivity with a fade transition in place of the
 * default one.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

public class AppCloneActivity extends BaseActivity{
    private static final String TAG="AppCloneActivity";
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG,"onCreate");
        setContentView(R.layout.activity_app_clone);
        // The application context is used only to build the explicit intent; startActivity runs on
        // the activity itself, so no NEW_TASK flag is needed.
        mContext=getApplicationContext();
        getWindow().setStatusBarColor(Color.WHITE);
        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoAppLog.d(TAG,"onClick");
                Intent intent=new Intent();
                intent.setClass(mContext,PlayVideoActivity.class);
                startActivity(intent);
                // Must follow startActivity so that the fade pair replaces the default opening
                // transition.
                overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
            }
        });
    }
}
