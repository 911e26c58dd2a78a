package com.app.huiyicheng.taohong.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.android.framework.jsonutil.FrameJsonParse;
import com.app.huiyicheng.taohong.model.UserModel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Session and user lookups, picture picking and cropping, hashing and date texts.
 */
public class CommonUtil {
    /** Request code of the gallery pick started by selectPicFromLocal. */
    public static final int REQUEST_PICK_IMAGE = 3;
    /** Request code of the crop started by startPhotoZoom. */
    public static final int REQUEST_CROP_IMAGE = 2;
    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getSession_id(Context context) {
        return PreferenceManager.getInstance(context).getSessionId();
    }

    /**
     * @return the stored user, or null when nobody is signed in
     */
    public static UserModel getUserModel(Context context) {
        return FrameJsonParse.parserJson2Object(PreferenceManager.getInstance(context).getUserInfo(), UserModel.class);
    }

    /**
     * @return the stored user's mobile, or null when nobody is signed in
     */
    public static String getUserMobile(Context context) {
        UserModel userModel = getUserModel(context);
        return userModel == null ? null : userModel.getMobile();
    }

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex digits.
     */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return {width, height} of the image file, read from its header only
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static void selectPicFromLocal(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Square crop of the picture; the result intent carries the Bitmap in extra "data".
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * @param month 1 to 12
     */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }

    /**
     * The file path of a picked picture: a file Uri's path, or the media store's data column for
     * a content or media document Uri; null when none is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Images.Media._ID + "=?";
                selectionArgs = new String[]{split[split.length - 1]};
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(split[split.length - 1]));
            }
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Time relative to now for a server time "yyyy-MM-dd HH:mm:ss": 刚刚, N分钟前, N小时前, N天前 (up to
     * a week), else the date. Text that is no such time comes back as it is.
     */
    public static String formatOtherTime(String serverTime) {
        Date date = parse(serverTime);
        if (date == null) {
            return serverTime;
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "小时前";
        } else if (seconds < 7 * 24 * 60 * 60) {
            return seconds / (24 * 60 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * The date part "yyyy-MM-dd" of a server time; other text comes back as it is, null as "".
     */
    public static String formatDate(String serverTime) {
        if (serverTime == null) {
            return "";
        }
        Date date = parse(serverTime);
        return date == null ? serverTime : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date parse(String serverTime) {
        if (serverTime == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.CHINA).parse(serverTime.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
