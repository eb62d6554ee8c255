/*
 * Menu plugin base that returns no top-level menu, so a subclass that only extends existing menus
 * need not override createMenu().
 */
package com.elrevik.android.andy.diy.plugin.internal;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.plugin.DpMenuPlugin;

/**
 * 菜单插件基类
 */
public abstract class BaseMenuPlugin<T> extends BaseDpPlugin<T> implements DpMenuPlugin<T> {
    /**
     * 默认不添加一级菜单
     */
    @Override
    public Menu createMenu() {
        return null;
    }
}
