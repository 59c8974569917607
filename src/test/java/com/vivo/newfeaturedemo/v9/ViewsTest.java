/*
 * Builds the two custom buttons straight from the application context and checks two rules. Touch
 * dispatch on a button with no background must not throw. AnimationButton must measure to the same
 * size after being drawn and re-measured, and resizing it must not add animators to its animator
 * set.
 */
package com.vivo.newfeaturedemo.v9;

import static org.junit.Assert.assertEquals;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.newfeaturedemo.v9.widget.AnimationButton;
import com.vivo.newfeaturedemo.v9.widget.TextButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The rules of the views made for layouts: touch without a background, size and shrink after resizing. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void buttonsWithoutBackgroundTakeTouches() {
        for (View button : new View[] {new TextButtonView(context), new AnimationButton(context)}) {
            // The events arrive at (1, 1) with no assertions, so the test fails only if
            // dispatching throws.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    @Test
    public void animationButtonKeepsItsSizeAndOneShrink() {
        AnimationButton button = new AnimationButton(context);
        button.setPadding(10, 10, 10, 10);
        // An UNSPECIFIED spec lets the button choose its own size, as wrap_content would.
        int wrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        button.measure(wrap, wrap);
        int width = button.getMeasuredWidth();
        int height = button.getMeasuredHeight();
        button.layout(0, 0, width, height);
        button.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        // forceLayout clears the cached measurement, so the next measure recomputes it after the
        // draw instead of reusing the first result.
        button.forceLayout();
        button.measure(wrap, wrap);
        assertEquals(width, button.getMeasuredWidth());
        assertEquals(height, button.getMeasuredHeight());

        // The field is read by reflection, so the name must match AnimationButton's field exactly.
        AnimatorSet set = ReflectionHelpers.getField(button, "mAnimatorSet");
        int animators = set.getChildAnimations().size();
        // Doubling the width changes the view's size; the child count must stay the same, so a
        // resize may not add animators to the set.
        button.layout(0, 0, width * 2, height);
        assertEquals(animators, set.getChildAnimations().size());
    }
}
