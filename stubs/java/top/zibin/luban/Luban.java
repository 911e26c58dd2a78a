package top.zibin.luban;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for the Luban image compressor (Luban is not served). It does not shrink the image: it
 * hands the loaded file back as it is, on the main thread, or reports a missing file as an error.
 */
public class Luban {

    public static final int THIRD_GEAR = 3;

    private File file;
    private OnCompressListener listener;

    private Luban() {
    }

    public static Luban get(Context context) {
        return new Luban();
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** The compression level; this stand-in keeps every image as it is whatever the gear. */
    public Luban putGear(int gear) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final File source = file;
        final OnCompressListener callback = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                if (source != null && source.isFile()) {
                    callback.onSuccess(source);
                } else {
                    callback.onError(new FileNotFoundException(String.valueOf(source)));
                }
            }
        });
    }
}
