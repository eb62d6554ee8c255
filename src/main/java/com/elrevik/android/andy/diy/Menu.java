/*
 * Holds a named menu and its ordered child labels; plugins fill it through addItem or addItems,
 * and the host reads it back by index and size.
 */
package com.elrevik.android.andy.diy;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单：名称及其子项
 */
public class Menu {
    public final String name;
    private final List<String> children = new ArrayList<>();

    public Menu(String name) {
        this.name = name;
    }

    public void addItem(String item) {
        children.add(item);
    }

    public void addItems(List<String> items) {
        children.addAll(items);
    }

    public String getChildName(int index) {
        return children.get(index);
    }

    public int getChildSize() {
        return children.size();
    }
}
