/*
 * Shows up to nine image URLs either as one large image or in a nine-cell grid, all inflated from
 * a fixed layout. initView looks up the nine grid cells and the single-image view once. setUrls
 * then picks a case by list size, sets the visibility of every cell and of the single view, and
 * hands the URLs to the visible cells. Because every case sets all ten views, one instance can be
 * refilled with a shorter or longer list without leaving cells visible from an earlier call. Sizes
 * other than one to nine match no case and leave the views as they were.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.huiyicheng.taohong.R;

import java.util.ArrayList;
import java.util.List;

public class NineImageView extends LinearLayout {

    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;

    /**
     * Grid cells in reading order: cell n receives list index n-1 in every case except the
     * four-image one.
     */
    private TouchOverlayImageView iv_dynamic_img1;
    private TouchOverlayImageView iv_dynamic_img2;
    private TouchOverlayImageView iv_dynamic_img3;
    private TouchOverlayImageView iv_dynamic_img4;
    private TouchOverlayImageView iv_dynamic_img5;
    private TouchOverlayImageView iv_dynamic_img6;
    private TouchOverlayImageView iv_dynamic_img7;
    private TouchOverlayImageView iv_dynamic_img8;
    private TouchOverlayImageView iv_dynamic_img9;

    /**
     * Large single view, shown only when exactly one URL is given and hidden in every other case.
     */
    private TouchOverlayImageView iv_one;

    public NineImageView(Context context) {
        super(context);
        initView(context);
    }

    public NineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NineImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view so findViewById can resolve the cells; the casts assume
     * the layout declares these ids as TouchOverlayImageView.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.nine_image_layout, this);

        ll_1 = (LinearLayout) findViewById(R.id.ll_img_contianer1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_img_contianer1);
        ll_3 = (LinearLayout) findViewById(R.id.ll_img_contianer1);

        // A missing id gives null here, and the first setVisibility call in setUrls would then
        // throw.
        iv_dynamic_img1 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img1);
        iv_dynamic_img2 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img2);
        iv_dynamic_img3 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img3);
        iv_dynamic_img4 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img4);
        iv_dynamic_img5 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img5);
        iv_dynamic_img6 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img6);
        iv_dynamic_img7 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img7);
        iv_dynamic_img8 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img8);
        iv_dynamic_img9 = (TouchOverlayImageView) findViewById(R.id.iv_dynamic_img9);

        List<TouchOverlayImageView> pics = new ArrayList<>();
        pics.add(iv_dynamic_img1);
        pics.add(iv_dynamic_img2);
        pics.add(iv_dynamic_img3);
        pics.add(iv_dynamic_img4);
        pics.add(iv_dynamic_img5);
        pics.add(iv_dynamic_img6);
        pics.add(iv_dynamic_img7);
        pics.add(iv_dynamic_img8);
        pics.add(iv_dynamic_img9);

        iv_one = (TouchOverlayImageView) findViewById(R.id.iv_one_img);
    }

    /**
     * The list must be non-null; its size alone chooses the case, and each case reads indices 0 to
     * size-1 once each. For example, six URLs show cells 1 to 6, hide cells 7 to 9 and the large
     * view, and put index 5 in cell 6.
     */
    public void setUrls(List<String> list) {
        int size = list.size();

        switch (size) {
            // One URL skips the grid entirely: all nine cells are hidden and the URL goes to the
            // large view instead of cell 1.
            case 1:
                // Hidden cells are only hidden; nothing here clears the image an earlier call set
                // on them.
                iv_dynamic_img1.setVisibility(GONE);
                iv_dynamic_img2.setVisibility(GONE);
                iv_dynamic_img3.setVisibility(GONE);
                iv_dynamic_img4.setVisibility(GONE);
                iv_dynamic_img5.setVisibility(GONE);
                iv_dynamic_img6.setVisibility(GONE);
                iv_dynamic_img7.setVisibility(GONE);
                iv_dynamic_img8.setVisibility(GONE);
                iv_dynamic_img9.setVisibility(GONE);
                iv_one.setVisibility(VISIBLE);
                iv_one.setImageUrl(list.get(0));
                break;
            // Cases two, three and five to nine follow one pattern: cells 1 to n are shown and
            // filled in order, and every cell above n plus the large view are hidden.
            case 2:
                iv_dynamic_img1.setVisibility(VISIBLE);
                iv_dynamic_img2.setVisibility(VISIBLE);
                iv_dynamic_img3.setVisibility(GONE);
                iv_dynamic_img4.setVisibility(GONE);
                iv_dynamic_img5.setVisibility(GONE);
                iv_dynamic_img6.setVisibility(GONE);
                iv_dynamic_img7.setVisibility(GONE);
                iv_dynamic_img8.setVisibility(GONE);
                iv_dynamic_img9.setVisibility(GONE);
                iv_one.setVisibility(GONE);

                // Index order matches cell order, so the caller's URL order is the display order.
                iv_dynamic_img1.setImageUrl(list.get(0));
                iv_dynamic_img2.setImageUrl(list.get(1));

                break;
            case 3:
                iv_dynamic_img1.setVisibility(VISIBLE);
                iv_dynamic_img2.setVisibility(VISIBLE);
                iv_dynamic_img3.setVisibility(VISIBLE);
                iv_dynamic_img4.setVisibility(GONE);
                iv_dynamic_img5.setVisibility(GONE);
                iv_dynamic_img6.setVisibility(GONE);
                iv_dynamic_img7.setVisibility(GONE);
                iv_dynamic_img8.setVisibility(GONE);
                iv_dynamic_img9.setVisibility(GONE);
                iv_one.setVisibility(GONE);

                iv_dynamic_img1.setImageUrl(list.get(0));
                iv_dynamic_img2.setImageUrl(list.get(1));
                iv_dynamic_img3.setImageUrl(list.get(2));
                break;

            // Four URLs break the sequential pattern: cell 3 stays hidden and cells 4 and 5 are
            // filled instead. Tracing a list [a, b, c, d]: a goes to cell 1, b to cell 2, c to
            // cell 4 and d to cell 5, while cells 3, 6, 7, 8, 9 and the large view are hidden.
            case 4:

                iv_dynamic_img7.setVisibility(GONE);
                iv_dynamic_img8.setVisibility(GONE);
                iv_dynamic_img9.setVisibility(GONE);
                iv_one.setVisibility(GONE);
                iv_dynamic_img3.setVisibility(GONE);
                iv_dynamic_img6.setVisibility(GONE);

                iv_dynamic_img1.setVisibility(VISIBLE);
                iv_dynamic_img2.setVisibility(VISIBLE);
                iv_dynamic_img4.setVisibility(VISIBLE);
                iv_dynamic_img5.setVisibility(VISIBLE);

                iv_dynamic_img1.setImageUrl(list.get(0));
                iv_dynamic_img2.setImageUrl(list.get(1));

                iv_dynamic_img4.setImageUrl(list.get(2));
                iv_dynamic_img5.setImageUrl(list.get(3));

                break;
            // Five URLs fill cells 1 to 5; unlike the four-image case, cell 3 is used here, so the
            // images follow reading order.
            case 5:
                iv_dynamic_img1.setVisibility(VISIBLE);
                iv_dynamic_img2.setVisibility(VISIBLE);
                iv_dynamic_img3.setVisibility(VISIBLE);
                iv_dynamic_img4.setVisibility(VISIBLE);
                iv_dynamic_img5.setVisibility(VISIBLE);
                iv_dynamic_img6.setVisibility(GONE);
                iv_dynamic_img7.setVisibility(GONE);
                iv_dynamic_img8.setVisibility(GONE);
                iv_dynamic_img9.setVisibility(GONE);
                iv_one.setVisibility(GONE);

                iv_dynamic_img1.setImageUrl(list.get(0));
                iv_dynamic_img2.setImageUrl(list.get(1));
                iv_dynamic_img3.setImageUrl(list.get(2));
                iv_dynamic_img4.setImageUrl(list.get(3));
                iv_dynamic_img5.setImageUrl(list.get(4));
                break;

            // Six URLs: cell 6 is the last one shown, holding index 5.
            case 6:
                iv_dynamic_img1.setVisibility(VISIBLE);
                iv_dynamic_img2.setVisibility(VISIBLE);
                iv_dynamic_img3.setVisibility(VISIBLE);
                iv_dynamic_img4.setVisibility(VISIBLE);
                iv_dynamic_img5.setVisibility(VISIBLE);
                iv_dynamic_img6.setVisibility(VISIBLE);
                iv_dynamic_img7.setVisibility(GONE);
                iv_dynamic_img8.setVisibility(GONE);
                iv_dynamic_img9.setVisibility(GONE);
                iv_one.setVisibility(GONE);

                iv_dynamic_img1.setImageUrl(list.get(0));
                iv_dynamic_img2.setImageUrl(list.get(1));
                iv_dynamic_img3.setImageUrl(list.get(2));
                iv_dynamic_img4.setImageUrl(list.get(3));
                iv_dynamic_img5.setImageUrl(list.get(4));
                iv_dynamic_img6.setImageUrl(list.get(5));
                break;

            // Seven URLs: cells 1 to 7 are shown, with index 6 in cell 7.
            case 7:
                iv_dynamic_img1.setVisibility(VISIBLE);
                iv_dynamic_img2.setVisibility(VISIBLE);
                iv_dynamic_img3.setVisibility(VISIBLE);
                iv_dynamic_img4.setVisibility(VISIBLE);
                iv_dynamic_img5.setVisibility(VISIBLE);
                iv_dynamic_img6.setVisibility(VISIBLE);
                iv_dynamic_img7.setVisibility(VISIBLE);
                iv_dynamic_img8.setVisibility(GONE);
                iv_dynamic_img9.setVisibility(GONE);
                iv_one.setVisibility(GONE);

                iv_dynamic_img1.setImageUrl(list.get(0));
                iv_dynamic_img2.setImageUrl(list.get(1));
                iv_dynamic_img3.setImageUrl(list.get(2));
                iv_dynamic_img4.setImageUrl(list.get(3));
                iv_dynamic_img5.setImageUrl(list.get(4));
                iv_dynamic_img6.setImageUrl(list.get(5));
                iv_dynamic_img7.setImageUrl(list.get(6));
                break;

            // Eight URLs: only cell 9 and the large view stay hidden.
            case 8:
                iv_dynamic_img1.setVisibility(VISIBLE);
                iv_dynamic_img2.setVisibility(VISIBLE);
                iv_dynamic_img3.setVisibility(VISIBLE);
                iv_dynamic_img4.setVisibility(VISIBLE);
                iv_dynamic_img5.setVisibility(VISIBLE);
                iv_dynamic_img6.setVisibility(VISIBLE);
                iv_dynamic_img7.setVisibility(VISIBLE);
                iv_dynamic_img8.setVisibility(VISIBLE);
                iv_dynamic_img9.setVisibility(GONE);
                iv_one.setVisibility(GONE);

                iv_dynamic_img1.setImageUrl(list.get(0));
                iv_dynamic_img2.setImageUrl(list.get(1));
                iv_dynamic_img3.setImageUrl(list.get(2));
                iv_dynamic_img4.setImageUrl(list.get(3));
                iv_dynamic_img5.setImageUrl(list.get(4));
                iv_dynamic_img6.setImageUrl(list.get(5));
                iv_dynamic_img7.setImageUrl(list.get(6));
                iv_dynamic_img8.setImageUrl(list.get(7));
                break;

            // Nine URLs show every grid cell; a list of ten or more matches no case, so it changes
            // nothing at all.
            case 9:
                iv_dynamic_img1.setVisibility(VISIBLE);
                iv_dynamic_img2.setVisibility(VISIBLE);
                iv_dynamic_img3.setVisibility(VISIBLE);
                iv_dynamic_img4.setVisibility(VISIBLE);
                iv_dynamic_img5.setVisibility(VISIBLE);
                iv_dynamic_img6.setVisibility(VISIBLE);
                iv_dynamic_img7.setVisibility(VISIBLE);
                iv_dynamic_img8.setVisibility(VISIBLE);
                iv_dynamic_img9.setVisibility(VISIBLE);
                iv_one.setVisibility(GONE);

                iv_dynamic_img1.setImageUrl(list.get(0));
                iv_dynamic_img2.setImageUrl(list.get(1));
                iv_dynamic_img3.setImageUrl(list.get(2));
                iv_dynamic_img4.setImageUrl(list.get(3));
                iv_dynamic_img5.setImageUrl(list.get(4));
                iv_dynamic_img6.setImageUrl(list.get(5));
                iv_dynamic_img7.setImageUrl(list.get(6));
                iv_dynamic_img8.setImageUrl(list.get(7));
                iv_dynamic_img9.setImageUrl(list.get(8));
                break;
        }
    }

}
