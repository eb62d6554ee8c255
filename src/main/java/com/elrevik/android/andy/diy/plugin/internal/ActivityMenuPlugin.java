package com.elrevik.android.andy.diy.plugin.internal;

import com.elrevik.android.andy.diy.plugin.DpMenuPlugin;

/**
 * 既接收Activity生命周期又提供菜单的插件基类
 */
public abstract class ActivityMenuPlugin<T> extends BaseActivityPlugin<T> implements DpMenuPlugin<T> {
}
