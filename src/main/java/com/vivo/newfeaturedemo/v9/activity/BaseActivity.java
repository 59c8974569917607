package com.vivo.newfeaturedemo.v9.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the demo screens. It extends the support FragmentActivity so the screens can page their
 * fragments through getSupportFragmentManager().
 */
public class BaseActivity extends FragmentActivity {
}
