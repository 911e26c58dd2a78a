/*
 * Rolls a single line of text upward every three seconds by switching between the two text views
 * that the view switcher creates through makeView. Before each switch the listener writes the next
 * text into the hidden view, so the text source lives outside this view. When no listener is set,
 * the timer chain stops. Attaching to a window restarts the timer and detaching cancels it.
 */
package com.app.huiyicheng.taohong.ui.View;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.huiyicheng.taohong.R;

/**
 * Vertical one-line ticker. Each text comes from the listener, which fills the incoming TextView:
 * once when the listener is set, then before every roll, every few seconds.
 */
public class RollView extends ViewSwitcher implements ViewSwitcher.ViewFactory {
    private static final int ROLL_INTERVAL = 3000;
    private OnPreTextChangeListener onPreTextChangeListener;

    /**
     * Fills the view about to come in, animates to it, then schedules itself again; a null
     * listener ends the chain because nothing is rescheduled.
     */
    private final Runnable roller = new Runnable() {
        @Override
        public void run() {
            if (onPreTextChangeListener != null) {
                onPreTextChangeListener.onPreTextChange((TextView) getNextView());
                showNext();
                postDelayed(this, ROLL_INTERVAL);
            }
        }
    };

    public RollView(Context context) {
        this(context, null);
    }

    public RollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The incoming text slides from one own height below up to rest, and the outgoing text
        // slides up by one height, both in 400 ms, so the text moves upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(400);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(400);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.roll_text));
        return tv;
    }

    public void setOnPreTextChangeListener(OnPreTextChangeListener onPreTextChangeListener) {
        this.onPreTextChangeListener = onPreTextChangeListener;
        // Cancels any pending roll first, so setting the listener repeatedly never runs two
        // chains.
        removeCallbacks(roller);
        if (onPreTextChangeListener != null) {
            // The current view gets its text right away without animation, and the first roll
            // follows three seconds later.
            onPreTextChangeListener.onPreTextChange((TextView) getCurrentView());
            postDelayed(roller, ROLL_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(roller);
        if (onPreTextChangeListener != null) {
            postDelayed(roller, ROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(roller);
        super.onDetachedFromWindow();
    }

    public interface OnPreTextChangeListener {
        void onPreTextChange(TextView tv);
    }
}
