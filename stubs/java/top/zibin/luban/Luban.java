package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Luban image compressor (Luban is not served). launch() decodes the loaded file
 * with the platform's BitmapFactory, scaled down by a power of two for the gear, writes it as a
 * JPEG into a new file of the context's cache folder on a worker thread, and calls back on the
 * main thread: onStart, then onSuccess with the new file, or onError when the file is missing or
 * can't be decoded.
 */
public class Luban {

    public static final int THIRD_GEAR = 3;

    /** THIRD_GEAR, the only gear the app asks for, keeps the longer side at 1280 px or more. */
    private static final int THIRD_GEAR_SIDE = 1280;
    private static final int JPEG_QUALITY = 60;

    private final Context context;
    private File file;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** The compression level; this stand-in compresses every image as THIRD_GEAR. */
    public Luban putGear(int gear) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final File source = file;
        final File cacheDir = context.getCacheDir();
        final OnCompressListener callback = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File compressed = compress(source, cacheDir);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(compressed);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static File compress(File source, File cacheDir) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= THIRD_GEAR_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        File target = File.createTempFile("luban", ".jpg", cacheDir);
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
