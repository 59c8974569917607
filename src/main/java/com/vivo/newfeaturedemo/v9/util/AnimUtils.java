/*
 * Static factories that each build a fresh AnimationSet from alpha, scale and translate steps. The
 * groups are fade-outs for the welcome screen, staged entrances for the main screen's function
 * views, and short fades and slides for music-effect icons and text. Every scale pivots on the
 * view's centre (RELATIVE_TO_SELF 0.5), and every translate is given in absolute pixels, so
 * distances do not follow screen density. Nothing here sets fillAfter, so a view returns to its
 * unanimated look when a set ends unless the caller keeps or hides it. A set built with false lets
 * each child keep its own interpolator. A set built with true shares the set's interpolator with
 * its children.
 */
package com.vivo.newfeaturedemo.v9.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * Welcome background exit: fades from 1 to 0 while growing to 110% around its centre over 360
     * ms. Each child keeps its own Bezier curve because the set does not share an interpolator.
     */
    public static AnimationSet getWelcomeBackgroundAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(360);
        alphaAnimation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.4f, 1f));
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(360);
        scaleAnimation.setInterpolator(new PathInterpolator(0.27f, 0.32f, 0.4f, 1f));

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }

    /**
     * Same fade and timing as the background, but shrinking to 86%. If both run together, this
     * view recedes while the backdrop swells.
     */
    public static AnimationSet getWelcomePhoneAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(360);
        alphaAnimation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.4f, 1f));
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.86f, 1f, 0.86f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(360);
        scaleAnimation.setInterpolator(new PathInterpolator(0.27f, 0.32f, 0.4f, 1f));

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }

    /**
     * Fade only, with the same 360 ms and the same curve as the alpha step of the other two
     * welcome exits, so started together all three reach zero opacity at the same moment.
     */
    public static AnimationSet getWelcomeSloganAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(360);
        alphaAnimation.setInterpolator(new PathInterpolator(0.4f, 0f, 0.4f, 1f));

        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Fades in over 330 ms. The set shares its interpolator and none is given, so the child runs
     * on the platform default curve.
     */
    public static AnimationSet getMainSloganAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(330);

        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * First-function entrance: fades in and shrinks from 130% to 98% around the centre while
     * sliding from 174 px below its place to 9 px above it. All three steps take 360 ms on the
     * same curve. The left and right variants differ only in their horizontal start.
     */
    public static AnimationSet getMainFirstFunctionTopAnim() {
        AnimationSet animationSet = new AnimationSet(false);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(360);
        alphaAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 0.98f, 1.3f, 0.98f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(360);
        scaleAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        final TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, 174, -9);
        translateAnimation.setDuration(360);
        translateAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * Identical to the top variant except that the slide also starts 78 px to the left, so the
     * view moves in diagonally and ends at x = 0.
     */
    public static AnimationSet getMainFirstFunctionLeftAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(360);
        alphaAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 0.98f, 1.3f, 0.98f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(360);
        scaleAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        final TranslateAnimation translateAnimation = new TranslateAnimation(
                -78, 0, 174, -9);
        translateAnimation.setDuration(360);
        translateAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * Mirror of the left variant: the slide starts 78 px to the right.
     */
    public static AnimationSet getMainFirstFunctionRightAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(360);
        alphaAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.3f, 0.98f, 1.3f, 0.98f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(360);
        scaleAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        final TranslateAnimation translateAnimation = new TranslateAnimation(
                78, 0, 174, -9);
        translateAnimation.setDuration(360);
        translateAnimation.setInterpolator(new PathInterpolator(0.27f, 0.8f, 0.4f, 1f));

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * Starts where the first-function sets end, at 98% scale and 9 px above (translate -9), and
     * goes back to 100% and offset 0 over 300 ms. Run right after them, it settles the view at its
     * laid-out size and place without a jump.
     */
    public static AnimationSet getMainSecondFunctionAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.98f, 1f, 0.98f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new PathInterpolator(0.16f, 0f, 0.4f, 1f));

        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -9, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new PathInterpolator(0.16f, 0f, 0.4f, 1f));

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * Fades in over 300 ms.
     */
    public static AnimationSet getMainFunctionBackgroundAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new PathInterpolator(0.27f, 0.42f, 0.4f, 1f));

        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Scales from 86% to full size over 300 ms while the fade-in lasts only 100 ms. The alpha step
     * has no interpolator of its own, so it uses the default curve and reaches full opacity a
     * third of the way through.
     */
    public static AnimationSet getMainVideoAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(100);

        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.86f, 1f, 0.86f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new PathInterpolator(0.25f,  0.1f, 0.25f, 1f));

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        return animationSet;
    }

    /**
     * Icon fades take 100 ms, half the 200 ms of the text fades and the icon slides. Started
     * together, an icon fade therefore ends halfway through a text fade or a slide.
     */
    public static AnimationSet getMusicEffectShowIconAlphaAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(100);

        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    public static AnimationSet getMusicEffectHideIconAlphaAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(100);

        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Text fades in over 200 ms with the default curve. The hide variant below is the same fade in
     * reverse.
     */
    public static AnimationSet getMusicEffectShowTextAlphaAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);

        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    public static AnimationSet getMusicEffectHideTextAlphaAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);

        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Slides the icon from its own place to 36 px below it over 200 ms.
     */
    public static AnimationSet getMusicEffectShowIconTranslateAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 36);
        translateAnimation.setDuration(200);

        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }

    /**
     * Moves 36 px up, the opposite direction of the show slide. Both slides start at the view's
     * current position, and without fillAfter the view returns there when either ends.
     */
    public static AnimationSet getMusicEffectHideIconTranslateAnim() {
        AnimationSet animationSet = new AnimationSet(false);
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -36);
        translateAnimation.setDuration(200);

        animationSet.addAnimation(translateAnimation);

        return animationSet;
    }
}
