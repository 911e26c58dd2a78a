package com.app.huiyicheng.taohong.ui.fragment;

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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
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
    private TranslateAnimation leftOut, rightOut, leftIn, rightIn;
    private ScaleAnimation scaleOut, scaleIn;
    private AnimationSet leftSetOut, leftSetIn, rightSetOut, rightSetIn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_send_dynamic_or_tonggao, null);
        iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        iv_3 = (ImageView) view.findViewById(R.id.iv_3);
        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        // Passing true makes every animation in a set share the set's interpolator, so the
        // overshoot or deceleration set below applies to both the move and the scale.
        leftSetOut = new AnimationSet(true);
        rightSetOut = new AnimationSet(true);
        leftSetIn = new AnimationSet(true);
        rightSetIn = new AnimationSet(true);
        // Out moves shift 200 pixels up and to the side (left negative, right positive); the in
        // moves are the exact reverse, so the icon lands back where the layout put it.
        leftOut = new TranslateAnimation(0, -200, 0, -200);
        rightOut = new TranslateAnimation(0, 200, 0, -200);
        leftIn = new TranslateAnimation(-200, 0, -200, 0);
        rightIn = new TranslateAnimation(200, 0, -200, 0);
        // The last two arguments place the scale pivot at (1, 1) in absolute pixels, near the
        // top-left corner, so the icon grows toward the lower right, from 1x to 1.4x.
        scaleOut = new ScaleAnimation(1, 1.4f, 1, 1.4f, 1, 1);
        scaleIn = new ScaleAnimation(1.4f, 1, 1.4f, 1, 1, 1);

        leftSetIn.setInterpolator(new DecelerateInterpolator());
        leftSetOut.setInterpolator(new OvershootInterpolator());
        rightSetIn.setInterpolator(new DecelerateInterpolator());
        rightSetOut.setInterpolator(new OvershootInterpolator());
        leftSetIn.setDuration(500);
        leftSetOut.setDuration(500);
        rightSetIn.setDuration(500);
        rightSetOut.setDuration(500);
        // Without fill-after the icons would snap back to their layout position once each 500 ms
        // animation ends.
        leftSetIn.setFillAfter(true);
        leftSetOut.setFillAfter(true);
        rightSetIn.setFillAfter(true);
        rightSetOut.setFillAfter(true);

        leftSetOut.addAnimation(leftOut);
        leftSetOut.addAnimation(scaleOut);
        leftSetIn.addAnimation(leftIn);
        leftSetIn.addAnimation(scaleIn);
        rightSetOut.addAnimation(rightOut);
        // scaleOut is shared by both out sets, and scaleIn by both in sets, so changing one of
        // them changes both icons.
        rightSetOut.addAnimation(scaleOut);
        rightSetIn.addAnimation(rightIn);
        rightSetIn.addAnimation(scaleIn);

        // The right icon starts 200 ms after the left, which staggers the fan-out.
        iv_1.startAnimation(leftSetOut);
        iv_2.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_2.startAnimation(rightSetOut);
            }
        }, 200);
        // Tapping iv_3 plays the return animations in the reverse order, right first and left 200
        // ms later, so the close waits on the last icon to move.
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_2.startAnimation(rightSetIn);
                iv_1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iv_1.startAnimation(leftSetIn);
                    }
                }, 200);
            }
        });
        // the dialog closes once the left icon has animated back in
        leftSetIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MianTabAddFragment.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return view;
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
        iv_2.startAnimation(rightSetIn);
        iv_1.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_1.startAnimation(leftSetIn);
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
