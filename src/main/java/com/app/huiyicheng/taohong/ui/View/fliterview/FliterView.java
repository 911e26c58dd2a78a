/*
 * Builds a horizontal row of equal-width filter tabs one at a time, each a label with an icon on
 * its right, and keeps the tabs in the order they were added. A tap marks that tab selected and
 * every other tab normal, then passes the tab's position and label to the listener. No tab is
 * selected until the first tap.
 */
package com.app.huiyicheng.taohong.ui.View.fliterview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.huiyicheng.taohong.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs, each a label with an arrow. The tapped tab shows its selected colour and
 * icon, the others their normal ones, and the listener gets the tab's index and label.
 */
public class FliterView extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private OnItemClickListener listener;

    public FliterView(Context context) {
        this(context, null);
    }

    public FliterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param selectedColorRes colour resource of the selected label
     * @param normalColorRes   colour resource of the other labels
     */
    public void addItems(String text, Drawable selectedIcon, Drawable normalIcon, int selectedColorRes, int normalColorRes) {
        final Tab tab = new Tab();
        tab.selectedIcon = selectedIcon;
        tab.normalIcon = normalIcon;
        // Colour resources are turned into colour values once, when the tab is added.
        tab.selectedColor = ContextCompat.getColor(getContext(), selectedColorRes);
        tab.normalColor = ContextCompat.getColor(getContext(), normalColorRes);
        tab.text = new TextView(getContext());
        tab.text.setText(text);
        tab.text.setSingleLine(true);
        tab.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.text.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 4));

        LinearLayout cell = new LinearLayout(getContext());
        cell.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(getContext(), 12);
        cell.setPadding(0, padding, 0, padding);
        cell.addView(tab.text);
        // Taken before the tab is added, so tabs get positions 0, 1, 2 in the order of the calls,
        // matching the indexes of getText.
        final int index = tabs.size();
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recolours first, so the listener already sees the new state.
                select(index);
                if (listener != null) {
                    listener.onClick(index, tab.text);
                }
            }
        });
        tabs.add(tab);
        // A width of 0 with weight 1 shares the row equally; e.g. three tabs in 900 px get cells
        // of about 300 px each.
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        show(tab, false);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TextView getText(int index) {
        // An index outside the added tabs throws IndexOutOfBoundsException.
        return tabs.get(index).text;
    }

    private void select(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            show(tabs.get(i), i == index);
        }
    }

    private static void show(Tab tab, boolean selected) {
        Drawable icon = selected ? tab.selectedIcon : tab.normalIcon;
        if (icon != null) {
            // setCompoundDrawables shows nothing for a drawable with empty bounds, so each icon is
            // first sized to its intrinsic size; a null icon just removes the arrow.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        tab.text.setCompoundDrawables(null, null, icon, null);
        tab.text.setTextColor(selected ? tab.selectedColor : tab.normalColor);
    }

    private static class Tab {
        TextView text;
        Drawable selectedIcon;
        Drawable normalIcon;
        int selectedColor;
        int normalColor;
    }

    public interface OnItemClickListener {
        void onClick(int index, TextView view);
    }
}
