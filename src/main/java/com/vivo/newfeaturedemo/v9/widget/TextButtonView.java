/*
 * Dims this TextView while it is touched and restores it when the touch ends, so it looks like a
 * pressed button. On down or move, the background alpha drops to 175 and the view alpha to 0.7. On
 * up or cancel, both return to full. Each event is still passed to TextView handling.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextButtonView extends TextView {

    /**
     * All alpha changes go through this reference, so pointing it at another view would dim that
     * view instead.
     */
    public TextView mButton = this;
    public TextButtonView(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TextButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextButtonView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions other than these four leave the look unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Background 255 and view alpha 1f restore the idle look. The background, when
                // there is one, is mutated so other views drawn from its resource keep theirs.
                if (mButton.getBackground() != null) {
                    mButton.getBackground().mutate().setAlpha(255);
                }
                mButton.setAlpha(1f);
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mButton.getBackground() != null) {
                    // 175 of 255 is about 0.69 opacity, and the view alpha of 0.7 stacks on it, so
                    // the background shows at about 0.48.
                    mButton.getBackground().mutate().setAlpha(175);
                }
                mButton.setAlpha(0.7f);
                break;
        }
        // The dimming never consumes the event, so TextView's own click handling still runs.
        return super.onTouchEvent(event);
    }
}
