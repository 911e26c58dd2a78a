package com.app.huiyicheng.taohong.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.app.huiyicheng.taohong.ui.activity.SpaceImageDetailActivity;

import java.util.ArrayList;

/**
 * Starts screens. A Bundle goes in as the intent's extras; without one no extras are attached.
 */
public class ActivityUtils {

    public static void toNextActivity(Context context, Class<?> cls) {
        toNextActivity(context, cls, null);
    }

    public static void toNextActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toNextActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toNextActivityAndFinish(Activity activity, Class<?> cls) {
        toNextActivityAndFinish(activity, cls, null);
    }

    public static void toNextActivityAndFinish(Activity activity, Class<?> cls, Bundle bundle) {
        toNextActivity(activity, cls, bundle);
        activity.finish();
    }

    /**
     * Opens the full-screen viewer of images (full size, with lowImages as their thumbnails) at
     * position, zooming up from the tapped view. The two single URLs are used only when there is
     * no list; the corner size is not used by the viewer.
     */
    public static void toImageDetailActivity(Context context, String url, String otherUrl, ArrayList<String> images,
                                             ArrayList<String> lowImages, int position, int corner, View view) {
        Intent intent = new Intent(context, SpaceImageDetailActivity.class);
        if (images == null || images.isEmpty()) {
            images = new ArrayList<>();
            images.add(otherUrl != null ? otherUrl : url);
            lowImages = new ArrayList<>();
            lowImages.add(url);
            position = 0;
        }
        intent.putStringArrayListExtra(SpaceImageDetailActivity.EXTRA_IMAGES, images);
        intent.putStringArrayListExtra(SpaceImageDetailActivity.EXTRA_LOW_IMAGES, lowImages);
        intent.putExtra(SpaceImageDetailActivity.EXTRA_POSITION, position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (view != null) {
            context.startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                    view.getWidth(), view.getHeight()).toBundle());
        } else {
            context.startActivity(intent);
        }
    }
}
