package com.android.uilib.widget.observablescrollview;

/**
 * Direction of the last scroll when a touch ends.
 */
public enum ScrollState {
    STOP, UP, DOWN
}
