/*
 * Lets a plugin add its own top-level menu or extend an existing one, then draw its child items
 * and handle clicks on them by index.
 */
package com.elrevik.android.andy.diy.plugin;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.ViewHolder;

/**
 * 提供菜单的插件
 */
public interface DpMenuPlugin<T> extends DpPlugin<T> {
    /**
     * 创建一级菜单，null表示不添加
     */
    Menu createMenu();

    /**
     * 向已有菜单添加子项，添加了返回true
     */
    boolean createMenu(Menu menu);

    void displayChild(ViewHolder holder, Menu menu, int index);

    /**
     * 处理了点击返回true
     */
    boolean onChildClicked(Menu menu, int index);
}
