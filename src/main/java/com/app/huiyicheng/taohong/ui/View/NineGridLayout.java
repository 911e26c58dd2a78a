/*
 * Lays out up to nine pictures in a grid whose images the subclass loads. setUrlList keeps the
 * first nine entries, adds one ImageView per picture and hands each thumbnail to the subclass;
 * onMeasure sizes the cells and onLayout places them row by row. A lone picture is sized by the
 * subclass when displayOneImage returns true, otherwise it becomes a square of two thirds of the
 * inner width.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.huiyicheng.taohong.model.PicturesModel;
import com.app.huiyicheng.taohong.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine pictures: one alone, four in two columns, the others in three columns. Each
 * cell shows the thumbnail; a tap goes to onClickImage and to the listener with the tapped
 * index, its thumbnail URL and its full URL.
 */
public abstract class NineGridLayout extends ViewGroup {
    private static final int MAX_COUNT = 9;
    private final int spacing;
    private List<PicturesModel> urlList = new ArrayList<>();
    /**
     * True when the subclass sized a lone image itself; onMeasure then measures that child with
     * the parent's specs instead of forcing a square.
     */
    private boolean oneImageSizedBySubclass;
    private OnImageClickListener onImageClickListener;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = DensityUtil.dp2px(context, 3);
    }

    /**
     * Returns true when it has sized the image view itself; parentWidth is the width measured so
     * far, which is 0 before the first measure pass.
     */
    protected abstract boolean displayOneImage(ImageView imageView, String url, int parentWidth);

    protected abstract void displayImage(ImageView imageView, String url);

    protected abstract void onClickImage(View view, int position, String url, List<PicturesModel> urlList);

    public void setOnClickImageListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setUrlList(List<PicturesModel> list) {
        removeAllViews();
        urlList = new ArrayList<>();
        if (list != null) {
            // Entries past the ninth are dropped, so a list of 12 keeps indices 0 to 8; the
            // caller's entries are copied into a new list rather than kept.
            urlList.addAll(list.subList(0, Math.min(list.size(), MAX_COUNT)));
        }
        // Reset before the loop so a flag from an earlier single picture does not carry over to a
        // grid.
        oneImageSizedBySubclass = false;
        for (int i = 0; i < urlList.size(); i++) {
            // Final copies let each click handler report its own index and picture.
            final int index = i;
            final PicturesModel picture = urlList.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (urlList.size() == 1) {
                oneImageSizedBySubclass = displayOneImage(imageView, thumbnail(picture), getMeasuredWidth());
            } else {
                displayImage(imageView, thumbnail(picture));
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickImage(v, index, thumbnail(picture), urlList);
                    if (onImageClickListener != null) {
                        onImageClickListener.onClickImage(v, index, thumbnail(picture), full(picture));
                    }
                }
            });
        }
        requestLayout();
    }

    private static String thumbnail(PicturesModel picture) {
        // Falls back to the full URL when there is no thumbnail, and full falls back from
        // picture_url to url, so the result is null only when all three are.
        return picture.getThumbnail_img_url() != null ? picture.getThumbnail_img_url() : full(picture);
    }

    private static String full(PicturesModel picture) {
        return picture.getPicture_url() != null ? picture.getPicture_url() : picture.getUrl();
    }

    private int columns() {
        // Four pictures form a 2x2 square; every other count uses three columns, so 5 pictures
        // need (5 + 2) / 3 = 2 rows.
        return urlList.size() == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // Cells are always a third of the inner width less two gaps, even with two columns: 306 px
        // inside with 3 px spacing gives 100 px cells, so a 2x2 grid is narrower than the view.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            View child = getChildAt(0);
            if (oneImageSizedBySubclass) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                // The default lone image is a square of two thirds of the inner width: 300 px
                // inside gives 200x200.
                int side = (width - getPaddingLeft() - getPaddingRight()) * 2 / 3;
                child.measure(MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY));
            }
            height = child.getMeasuredHeight();
        } else if (count > 1) {
            int cell = cellSize(width);
            int rows = (count + columns() - 1) / columns();
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            // Gaps are added only between rows: 2 rows of 100 px cells with 3 px spacing make 203
            // px.
            height = rows * cell + (rows - 1) * spacing;
        }
        // With no pictures the height is just the vertical padding.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A lone child sits at the top-left corner; the others go left to right, wrapping
            // after columns() cells, each step being the child's size plus the spacing.
            int column = count == 1 ? 0 : i % columns();
            int row = count == 1 ? 0 : i / columns();
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    /**
     * Called after onClickImage has run for a tap, with both the thumbnail URL and the full URL of
     * the tapped picture.
     */
    public interface OnImageClickListener {
        void onClickImage(View view, int position, String thumbnailUrl, String fullUrl);
    }
}
