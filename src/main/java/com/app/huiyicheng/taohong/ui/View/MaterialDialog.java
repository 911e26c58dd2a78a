/*
 * Wraps an AlertDialog whose window shows a caller's content view on a transparent background,
 * with an optional background resource applied to that view. setBackgroundResource and
 * setContentView may be called in either order, and show puts the view into the window only after
 * the dialog is shown.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Centred dialog showing a given content view on a given background.
 */
public class MaterialDialog {
    private AlertDialog dialog;
    private View contentView;
    private int backgroundResId;

    public MaterialDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setBackgroundResource(int resId) {
        backgroundResId = resId;
        if (contentView != null) {
            contentView.setBackgroundResource(resId);
        }
    }

    public void setContentView(View view) {
        contentView = view;
        // Zero means no background was set, so a view set first keeps its own background until
        // setBackgroundResource is called.
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
        }
    }

    public void show() {
        // The window's content is replaced only after show, because the dialog sets up its own
        // layout when it is first shown and would overwrite an earlier one.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        if (contentView != null) {
            // A view still attached to another parent cannot be added again, so it is detached
            // first; this also lets show run a second time with the same view.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            window.setContentView(contentView);
            // lets an EditText in the content bring up the keyboard
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
