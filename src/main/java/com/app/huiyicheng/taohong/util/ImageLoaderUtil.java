/*
 * Loads remote images into ImageViews through a caller's Glide RequestManager, with one method per
 * style. The styles are a plain cropped image, an avatar with the caller's transformation, a
 * cropped image with the caller's placeholder, and a bitmap drawn with rounded corners. Every
 * method turns a null url into an empty string before loading. None of them keeps results in the
 * memory cache, so each bind loads again from the disk cache or the network.
 */
package com.app.huiyicheng.taohong.util;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.app.huiyicheng.taohong.LiangDianApp;
import com.app.huiyicheng.taohong.R;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class ImageLoaderUtil {
    public static void setImage(RequestManager requestManager,ImageView imageView,String url){
        if(url == null){
            url = "";
        }
        // The default image is used both as the placeholder during loading and as the error image,
        // so a failed load or an empty url leaves it shown.
        requestManager.load(url)
                .centerCrop()
                .skipMemoryCache(true)
                .placeholder(R.drawable.image_default)
                .error(R.drawable.image_default)
                .into(imageView);
    }

    public static void setAvater(RequestManager requestManager, ImageView imageView, String url, BitmapTransformation transformation){
        if(url == null){
            url = "";
        }
        // The default avatar drawable is used both as the placeholder and as the error image.
        requestManager.load(url)
                .skipMemoryCache(true)
                .centerCrop()
                .placeholder(R.drawable.morentouxiang)
                .transform(transformation)
                .error(R.drawable.morentouxiang)
                .into(imageView);

    }


    public static void setImageWithHolder(RequestManager requestManager,ImageView imageView,String url,int resourceId){
        if(url == null){
            url = "";
        }
        requestManager.load(url)
                .centerCrop()
                .skipMemoryCache(true)
                .placeholder(resourceId)
                .error(resourceId)
                .into(imageView);
    }

    public static void setRoundImage(RequestManager requestManager,final ImageView imageView,String url,int w,int h){
        if(url == null){
            url = "";
        }
        // asBitmap makes the target receive a Bitmap, which setResource wraps in a rounded
        // drawable. override decodes the image to w by h pixels.
        requestManager
                .load(url)
                .asBitmap()
                .override(w,h)
                .skipMemoryCache(true)
                .placeholder(R.color.image_default_bg)
                .error(R.color.image_default_bg)
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView){
                    @Override
                    protected void setResource(Bitmap resource){
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(LiangDianApp.getInstance().getResources(), resource);
                        // The radius of 15 is in bitmap pixels, so how round the corners look
                        // depends on w and h.
                        circularBitmapDrawable.setCornerRadius(15);

                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
