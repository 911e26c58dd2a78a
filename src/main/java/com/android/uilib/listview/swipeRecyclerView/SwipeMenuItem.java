/*
 * Holds the look of one swipe menu button, which SwipeMenuLayout reads once to build a TextView
 * when the row is created; setters return the item so calls can be chained.
 */
package com.android.uilib.listview.swipeRecyclerView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a title on a background, width in pixels, title size in sp. The
 * type is the caller's own tag.
 */
public class SwipeMenuItem {
    private final Context context;
    private int type;
    private String title;
    /**
     * 14 sp when setTitleSize is never called.
     */
    private int titleSize = 14;
    /**
     * Left at 0 the color is fully transparent, so a title needs setTitleColor to be seen.
     */
    private int titleColor;
    private Drawable background;
    /**
     * Left at 0 the button takes no space; if every item has width 0, the menu has no width to
     * reveal and the row cannot be swiped.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * Changes made after a row is built do not reach its buttons.
     */
    public SwipeMenuItem setType(int type) {
        this.type = type;
        return this;
    }

    public SwipeMenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public SwipeMenuItem setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public SwipeMenuItem setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getWidth() {
        return width;
    }
}
