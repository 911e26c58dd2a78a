/*
 * LinkMovementMethod whose shared instance handles a touch only when it lands on a ClickableSpan.
 * onTouchEvent turns the touch point into a character offset, returns false when no span sits
 * there so the touch goes on to other views, and otherwise lets LinkMovementMethod handle it.
 */
package com.app.huiyicheng.taohong.ui.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that consumes only touches on a clickable span, so a tap elsewhere in the
 * text still reaches the views behind it.
 */
public class MyLinkMovementMethod extends LinkMovementMethod {
    private static MyLinkMovementMethod instance;

    /**
     * Created on the first call and then reused for every TextView.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new MyLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates into layout coordinates by removing the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            // A TextView that has not been laid out has no layout yet, so the touch is not
            // handled.
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // getOffsetForHorizontal snaps to the line end, so a tap in the blank space to the right
        // of a line could match a span ending there; the getLineRight check rejects such taps.
        if (spans.length == 0 || x > layout.getLineRight(line)) {
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
