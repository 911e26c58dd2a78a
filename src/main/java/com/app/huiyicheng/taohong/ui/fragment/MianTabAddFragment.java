package com.app.huiyicheng.taohong.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.huiyicheng.taohong.R;
import com.app.huiyicheng.taohong.ui.activity.SendDynamicActivity;
import com.app.huiyicheng.taohong.ui.activity.SendNoticeActivity;
import com.app.huiyicheng.taohong.ui.activity.ToLoginDialogActivity;
import com.app.huiyicheng.taohong.util.ActivityUtils;
import com.app.huiyicheng.taohong.util.CommonUtil;

/**
 * Dialog that fans two icons out from the bottom when shown and pulls them back in before closing;
 * dismissal is driven by the end of the left icon's return animation. The left icon opens
 * SendDynamicActivity, the right one SendNoticeActivity.
 */
public class MianTabAddFragment extends DialogFragment implements View.OnClickListener {
    private ImageView iv_1, iv_2, iv_3;
    private AnimatorSet leftSetOut, leftSetIn, rightSetOut, rightSetIn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // inflated into a parent, so the window takes the layout's size and the icons fan out inside it
        View view = inflater.inflate(R.layout.fragment_send_dynamic_or_tonggao, new FrameLayout(getContext()));
        iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        iv_3 = (ImageView) view.findViewById(R.id.iv_3);
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        // Out moves shift 200 pixels up and to the side (left negative, right positive) and scale
        // from 1x to 1.4x; the in moves go back, so the icon lands where the layout put it. The
        // views themselves move, so each icon is tapped where it is drawn. The scale pivot is
        // (1, 1) in pixels, near the top-left corner, so the icon grows toward the lower right.
        iv_1.setPivotX(1);
        iv_1.setPivotY(1);
        iv_2.setPivotX(1);
        iv_2.setPivotY(1);
        leftSetOut = move(iv_1, -200, -200, 1.4f);
        rightSetOut = move(iv_2, 200, -200, 1.4f);
        leftSetIn = move(iv_1, 0, 0, 1);
        rightSetIn = move(iv_2, 0, 0, 1);

        leftSetIn.setInterpolator(new DecelerateInterpolator());
        leftSetOut.setInterpolator(new OvershootInterpolator());
        rightSetIn.setInterpolator(new DecelerateInterpolator());
        rightSetOut.setInterpolator(new OvershootInterpolator());
        leftSetIn.setDuration(500);
        leftSetOut.setDuration(500);
        rightSetIn.setDuration(500);
        rightSetOut.setDuration(500);

        // The right icon starts 200 ms after the left, which staggers the fan-out.
        leftSetOut.start();
        iv_2.postDelayed(new Runnable() {
            @Override
            public void run() {
                rightSetOut.start();
            }
        }, 200);
        // Tapping iv_3 plays the return animations in the reverse order, right first and left 200
        // ms later, so the close waits on the last icon to move.
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightSetIn.start();
                iv_1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftSetIn.start();
                    }
                }, 200);
            }
        });
        // the dialog closes once the left icon has animated back in
        leftSetIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                MianTabAddFragment.this.dismiss();
            }
        });
        return view;
    }

    /** Moves the icon by (x, y) from where the layout put it and scales it, both at once. */
    private static AnimatorSet move(View icon, float x, float y, float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(icon, "translationX", x), ObjectAnimator.ofFloat(icon, "translationY", y),
                ObjectAnimator.ofFloat(icon, "scaleX", scale), ObjectAnimator.ofFloat(icon, "scaleY", scale));
        return set;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.getUserMobile(getContext()) == null) {//未登陆
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            ActivityUtils.toNextActivity(getContext(), ToLoginDialogActivity.class, bundle);
        } else {
            ActivityUtils.toNextActivity(getContext(), v.getId() == R.id.iv_1 ? SendDynamicActivity.class : SendNoticeActivity.class);
        }
        dismiss();
    }

    /**
     * Plays the same staggered return as the iv_3 tap; the dialog then closes through the
     * leftSetIn listener.
     */
    public void starAnimatBeforDismiss() {
        rightSetIn.start();
        iv_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                leftSetIn.start();
            }
        }, 200);
    }

    /**
     * Back press or outside tap only starts the return animation here; dismiss() comes from the
     * leftSetIn listener about 700 ms later.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        starAnimatBeforDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
