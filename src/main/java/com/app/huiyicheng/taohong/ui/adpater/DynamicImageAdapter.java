/*
 * Feeds a set of picture thumbnails for one item, loading each through ImageLoaderUtil with a
 * Glide RequestManager and opening an image detail screen on tap. The constructor builds the
 * full-size and thumbnail URL lists once, in model order, so a tap can pass the whole set along
 * with the tapped index. With exactly four pictures the adapter reports six cells and skips
 * positions 2 and 5, so the pictures land in cells 0, 1, 3 and 4.
 */
package com.app.huiyicheng.taohong.ui.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.model.PicturesModel;
import com.app.huiyicheng.taohong.ui.View.RatioImageView;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageAdapter extends BaseAdapter {
    private List<PicturesModel> urls;
    private LayoutInflater inflate;
    private RequestManager requestManager;
    private Activity context;
    /**
     * These are the full-size URLs in picture order, passed whole to the detail screen; the list
     * stays null when urls is null.
     */
    private ArrayList<String> images;
    /**
     * These are the thumbnail URLs, index-aligned with images.
     */
    private ArrayList<String> low_images;

    public DynamicImageAdapter(Activity context, List<PicturesModel> urls) {
        this.urls = urls;
        this.context = context;
        this.inflate = LayoutInflater.from(context);
        requestManager = Glide.with(context);

        if (null != urls) {
            images = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                images.add(urls.get(i).getPicture_url());
            }

            low_images = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                low_images.add(urls.get(i).getThumbnail_img_url());
            }
        }
    }

    @Override
    public int getCount() {
        // Four pictures map to six positions, with positions 3 and 4 showing pictures 2 and 3. Any
        // other count maps one position to one picture.
        return urls.size() == 4 ? 6 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;

        if (convertView == null) {
            convertView = inflate.inflate(R.layout.item_image, null);
            holder = new ImageHolder();
            holder.iv_image = (RatioImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
        }

        // The holder is read from the tag for both new and recycled views.
        holder = (ImageHolder) convertView.getTag();

        // Positions 2 and 5 match no case, so they get no setImage call.
        if (urls.size() == 4) {
            switch (position) {
                case 0:
                case 1:
                    setImage(position, holder);
                    break;
                case 3:
                case 4:
                    setImage(position - 1, holder);
                    break;
            }
        } else {
            setImage(position, holder);
        }

        return convertView;
    }

    private void setImage(int position, ImageHolder holder) {
        final String url_low = urls.get(position).getThumbnail_img_url();
        String url_high = urls.get(position).getPicture_url();
        // The full-size URL falls back to getUrl when picture_url is null. This changes only what
        // a tap passes, not the thumbnail that is shown.
        if (url_high == null) {
            url_high = urls.get(position).getUrl();
        }
        // Without a thumbnail URL nothing is loaded and no click listener is set.
        if (null != url_low) {
            ImageLoaderUtil.setImage(requestManager, holder.iv_image, url_low);
            final String finalUrl_high = url_high;
            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index passed is the model index, already shifted in the four-picture
                    // case, so it lines up with images and low_images.
                    ActivityUtils.toImageDetailActivity(context, url_low, finalUrl_high,
                            images, low_images, position, 3, holder.iv_image);
                }
            });
        }
    }

    class ImageHolder {
        private RatioImageView iv_image;
    }
}
