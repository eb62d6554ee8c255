/*
 * Wraps the view that a menu item is shown in, which a plugin's displayChild then fills.
 */
package com.elrevik.android.andy.diy;

import android.view.View;

/**
 * 菜单项的视图
 */
public class ViewHolder {
    private final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }
}
