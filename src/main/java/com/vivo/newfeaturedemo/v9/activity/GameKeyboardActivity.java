/*
 * Shows the game keyboard layout after setting the status bar to black, and adds no listeners or
 * state of its own.
 */
package com.vivo.newfeaturedemo.v9.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.vivo.newfeaturedemo.v9.R;

public class GameKeyboardActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_game_keyboard);
    }
}
