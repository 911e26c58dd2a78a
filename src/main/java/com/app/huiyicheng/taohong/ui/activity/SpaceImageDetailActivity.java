/*
 * Full-screen pager over one or more pictures. onCreate reads the URL lists from the intent,
 * clamps the start index into range and sets an adapter that builds one ImageView per page as the
 * pager asks for it. Each page loads the full picture with the matching low-resolution URL as
 * Glide's thumbnail, and uses the low URL when the full one is null. A page-change listener keeps
 * the "n/total" label current, and the label is hidden when there is only one picture.
 */
package com.app.huiyicheng.taohong.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.huiyicheng.taohong.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pager over a list of pictures, opened at a given index. Each page shows the full
 * picture, with its thumbnail while it loads; a tap closes the viewer.
 * Extras: "images" and "low_images" (same order) and "position"; or a single "image_low".
 */
public class SpaceImageDetailActivity extends Activity {
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_LOW_IMAGES = "low_images";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_IMAGE_LOW = "image_low";
    /**
     * Never null after onCreate; in the single-picture case it holds exactly one entry, which may
     * itself be null.
     */
    private ArrayList<String> images;
    /**
     * May be null or shorter than images; instantiateItem checks both before reading it.
     */
    private ArrayList<String> lowImages;
    private TextView tv_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_image_detail);
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        lowImages = getIntent().getStringArrayListExtra(EXTRA_LOW_IMAGES);
        // With no "images" list, the "image_low" extra becomes the only page, so the pager always
        // has at least one page.
        if (images == null) {
            images = new ArrayList<>();
            images.add(getIntent().getStringExtra(EXTRA_IMAGE_LOW));
        }
        // Clamps into [0, size-1]. For example, 7 with 3 images gives min(7, 2) = 2, and -1 gives
        // 0. size-1 is never negative because images has at least one entry.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), images.size() - 1));
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager vp_image = (ViewPager) findViewById(R.id.vp_image);
        vp_image.setAdapter(new ImagePagerAdapter());
        vp_image.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation. When the index is already the pager's current page no selection
        // is reported, so showIndex is called directly as well.
        vp_image.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Converts the 0-based position to 1-based, e.g. position 0 of 3 shows "1/3".
        tv_index.setText((position + 1) + "/" + images.size());
        tv_index.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(SpaceImageDetailActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A thumbnail URL is used only when the list exists and covers this position.
            String low = lowImages != null && position < lowImages.size() ? lowImages.get(position) : null;
            String url = images.get(position) != null ? images.get(position) : low;
            // Null URLs become empty strings before loading; a failed load shows image_default.
            Glide.with(SpaceImageDetailActivity.this).load(url == null ? "" : url)
                    .thumbnail(Glide.with(SpaceImageDetailActivity.this).load(low == null ? "" : low))
                    .fitCenter()
                    .error(R.drawable.image_default)
                    .into(imageView);
            // A tap on any page closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The adapter has to add the page to the container itself, and the view it returns is
            // the key that isViewFromObject compares against.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
