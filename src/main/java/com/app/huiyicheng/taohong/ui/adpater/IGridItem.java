/*
 * Lets an item report how many grid spans it occupies.
 */
package com.app.huiyicheng.taohong.ui.adpater;

public interface IGridItem {
    int getGridSpan();
}
