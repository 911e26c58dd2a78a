package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the PhotoPicker library's entry point (the library is not served). start opens
 * PhotoPickerActivity (a pass-through to the platform's picker) for result code REQUEST_CODE; the
 * photos already selected and the newly chosen ones, at most the photo count, come back as paths
 * under KEY_SELECTED_PHOTOS.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private int photoCount = 9;
        private ArrayList<String> selected;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        /** This stand-in has no camera entry; it hands on to the platform's picker. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            if (selected != null) {
                intent.putStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS, new ArrayList<>(selected));
            }
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
