/*
 * Shows a modal loading dialog per activity, records it in a static map under a key derived from
 * the activity, and closes it on request or after a timeout. Each show call first dismisses any
 * dialog already recorded for that activity, then stores the new one and posts a delayed message.
 * When that message arrives, closeHandler dismisses whatever is still recorded under the key.
 * Dismissal always removes the map entry before closing the dialog, so a late timer or cancel
 * finds nothing and does nothing.
 */
package com.app.huiyicheng.taohong.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.View.GiftView;

import java.util.HashMap;

/**
 * 带动画的全局加载对话框 - 超时30秒自动关闭
 * 注意：该类下所有方法均只允许主线程调用
 */

public class ProgressDialogUtil {

    /**
     * 30 * 1000 = 30,000 milliseconds, the delay passed to sendMessageDelayed.
     */
    private static final int TIME_OUT = 30 * 1000;
    /**
     * There is at most one entry per activity key, because every show path dismisses the previous
     * dialog first.
     */
    private static final HashMap<String, Dialog> map = new HashMap<>();
    //定时消失
    private static Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the key string set in startTimer.
            String uid = (String) msg.obj;
            if (uid != null) {
                dismiss(uid);
            }
        }
    };

    /**
     * Bring up a progress dialog within an activity.
     *
     * @param context The Activity to use as the dialog's main context.
     */
    public static synchronized void showLoading(Activity context) {
        showWaiting(context, R.layout.load_wait_dialog);
    }

    public static synchronized void showWaiting(final Activity context, int resid) {
        // Dismissing first means a repeat show replaces the dialog instead of stacking a second
        // one.
        dismiss(context);
        Context ctx = getSafeContext(context);
        if (null != ctx) {
            Dialog progressDialog = new Dialog(ctx, R.style.dialog_style);
            progressDialog.setContentView(resid);
            progressDialog.setCancelable(true);
            // The back button can cancel the dialog, but a touch outside it cannot.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The layout must contain a GiftView with id gf_progressbar, or the cast or the
            // following call throws.
            GiftView gv = (GiftView) progressDialog.findViewById(R.id.gf_progressbar);
            gv.setMovieResource(R.drawable.loading);
            map.put(getUid(context), progressDialog);
            startTimer(context);
        }
    }

    public static synchronized void showLoading(Activity context, DialogInterface.OnCancelListener cancelListener) {
        Log.i("wait", "wait " + context.toString());
        showWaiting(context, R.layout.load_wait_dialog, cancelListener);
    }

    public static synchronized void showWaiting(final Activity context, int resid, final DialogInterface.OnCancelListener cancelListener) {
        // Any exception in the steps below is caught and printed; if it happens before map.put,
        // nothing is recorded and no timer is started.
        try {
            dismiss(context);
            Context ctx = getSafeContext(context);
            Dialog progressDialog = new Dialog(ctx, R.style.dialog_style);
            // The wrapper removes the map entry before forwarding the cancel, and cancelListener
            // must be non-null or the forwarded call throws.
            DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismiss(context);
                    cancelListener.onCancel(dialog);
                }
            };
            progressDialog.setOnCancelListener(cancel);
            progressDialog.setContentView(resid);
            progressDialog.setCancelable(true);
            progressDialog.show();
            map.put(getUid(context), progressDialog);
            startTimer(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static synchronized void dismiss(Activity context) {
        try {
            dismiss(getUid(context));
            Log.i("wait", "dismis" + context.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removing before dismissing keeps the map consistent even when dialog.dismiss() throws, for
     * example after its window is gone.
     */
    private static synchronized void dismiss(String uid) {
        Dialog progressDialog = map.remove(uid);
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Messages already posted by startTimer stay queued after this, but they find no entry and do
     * nothing.
     */
    public static synchronized void dismissAll() {
        for (Dialog progressDialog : map.values()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        map.clear();
    }

    private static String getUid(Activity context) {
        // The key is the activity's hashCode as a decimal string, so a hash of 123456789 gives the
        // key "123456789".
        return "" + context.hashCode();
    }


    /**
     * Walks getParent() up to the outermost activity, so an activity hosted inside another one
     * shows its dialog in the top-level window.
     */
    public static Context getSafeContext(Activity activity) {
        Activity ctx = activity;
        while (ctx.getParent() != null) {
            ctx = ctx.getParent();
        }
        return ctx;
    }

    /**
     * Each show posts its own message, and an earlier dismiss does not remove it from the queue.
     */
    private static void startTimer(Activity activity) {
        Message msg = closeHandler.obtainMessage();
        msg.obj = getUid(activity);
        closeHandler.sendMessageDelayed(msg, TIME_OUT);
    }
}
