package me.iwf.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PhotoPicker library's picker screen (the library is not served): a pass-through
 * with no layout of its own. It opens the platform's image picker (ACTION_GET_CONTENT, image/*,
 * several at once when the count allows more than one), turns the Uris it returns into file paths
 * (a file Uri's path; a content Uri copied into a file of the cache folder), puts them after the
 * photos already chosen, caps the list at the count and finishes with RESULT_OK and the paths under
 * KEY_SELECTED_PHOTOS, or with RESULT_CANCELED when nothing was picked.
 */
public class PhotoPickerActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount() - original().size() > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> chosen = original();
        for (Uri uri : uris) {
            String path = uri == null || chosen.size() >= maxCount() ? null : toPath(uri);
            if (path != null && !chosen.contains(path)) {
                chosen.add(path);
            }
        }
        Intent result = new Intent();
        result.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, chosen);
        setResult(RESULT_OK, result);
        finish();
    }

    private int maxCount() {
        return getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
    }

    private ArrayList<String> original() {
        ArrayList<String> original = getIntent().getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        return original == null ? new ArrayList<String>() : new ArrayList<>(original);
    }

    /** A file Uri's path, or a content Uri's data copied into a new file of the cache folder. */
    private String toPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            File copy = File.createTempFile("picked", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
