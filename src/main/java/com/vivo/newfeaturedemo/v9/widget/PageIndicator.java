package com.vivo.newfeaturedemo.v9.widget;

public interface PageIndicator {

    void setTotalLevel(int level);

    void setLevel(int level);

    /**
     * Returns a boolean, unlike the single-argument overload. The meaning of level, offset and the
     * result is left to implementations.
     */
    boolean setLevel(int level, int offset);

    boolean isIndicatorScrolling();

    /**
     * These methods mirror View signatures, so a View subclass satisfies them without extra code.
     */
    int getMeasuredWidth();

    float getTranslationY();

    void setX(float x);

    void setTranslationY(float y);

    void setVisibility(int visibility);

    /**
     * update total page count and current show index
     * @param totalCount page total
     * @param showIndex current page index
     */
    void updateIndicator(int totalCount, int showIndex);
}
