/*
 * Removes menu entries, or some of their children, according to a JSON list. The list is read from
 * Storage under the plugin's key, or else from a bundled asset. filterMenu is the entry point; the
 * plugin adds no menu of its own and ignores clicks and dialog choices. The nested item, holder
 * and adapter classes build a list of rows, each with a checkbox and a label.
 */
package com.player.diyp2020.plugin;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.e.c.l1;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 菜单管理，暂不启用GUI版本，而是通过JSON文件配置需要隐藏的菜单
 */
public class MenuManagerPlugin extends AbsSpecialPlugin implements DialogInterface.OnClickListener {
    private static final boolean GUI = false;
    public static final String PLUGIN_NAME = "Shw.MenuManager";
    private static final String ASSETS_MENU_MANAGER_NAME = "diyp_plugin_menu_manager.json";
    private static final String MENU_MANAGER_ITEM = "菜单管理";
    private static final String STORAGE_MENUS = "menus";

    private static final String JSON_PARENT = "parent";
    private static final String JSON_CHILD = "child";
    /**
     * The last list given to filterMenu, kept as the same reference the caller passed.
     */
    private List<l1> menus;

    /**
     * 获得忽略的菜单项，从存储中或者从assets文中
     */
    private String getIgnoreMenus() {
        // A non-empty stored value wins over the asset, so a stored empty string falls back to the
        // asset.
        String menus = Storage.getString(storageKey(STORAGE_MENUS), "");
        if (!TextUtils.isEmpty(menus)) {
            return menus;
        }
        try (InputStream is = context.getAssets().open(ASSETS_MENU_MANAGER_NAME)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without separators, which JSON parsing does not need.
                    builder.append(line);
                }
                return builder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when the asset cannot be read; filterMenu then does nothing.
        return null;
    }

    @Override
    public Menu createMenu() {
        return null;
    }

    @Override
    public boolean createMenu(Menu menu) {
        return false;
    }

    @Override
    public void displayChild(com.elrevik.android.andy.diy.ViewHolder holder, Menu menu, int index) {

    }

    /**
     * 按配置从一级菜单中移除整个菜单或其部分子项
     *
     * @param menus 一级菜单列表
     */
    public void filterMenu(List<l1> menus) {
        this.menus = menus;
        String ignoreData = getIgnoreMenus();
        if (TextUtils.isEmpty(ignoreData)) return;
        JSONArray array;
        try {
            // Expected shape: [{"parent":"X"},{"parent":"Y","child":["A","B"]}]. The first removes
            // the item whose b is X; the second removes A and B from Y's a list.
            array = new JSONArray(ignoreData);
            final int length = array.length();
            for (int i = 0; i < length; i++) {
                // An element that is not an object gives null here, and the resulting exception
                // ends the whole loop; the changes made by earlier entries stay applied.
                JSONObject obj = array.optJSONObject(i);
                String parentName = obj.optString(JSON_PARENT);// 父菜单名称
                JSONArray arr = obj.optJSONArray(JSON_CHILD);
                // A missing or empty child array means the whole parent item is removed.
                final int arrSize = arr == null ? 0 : arr.length();
                // Only the first item whose b equals the parent name is changed; the break skips
                // any later match.
                for (Iterator<l1> it = menus.iterator(); it.hasNext(); ) {
                    l1 item = it.next();
                    if (!parentName.equals(item.b)) {
                        continue;
                    }
                    if (arrSize == 0) {
                        // Removing through the iterator is what lets the list shrink while it is
                        // being walked.
                        it.remove();
                    } else {
                        ArrayList<String> childList = item.a;
                        for (int j = 0; j < arrSize; j++) {
                            String childName = arr.optString(j);// 子菜单名称
                            // Removes only the first equal string; names that are not present are
                            // ignored.
                            childList.remove(childName);
                        }
                    }
                    break;
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public boolean onChildClicked(Menu menu, int index) {
        return false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * One row of the checkbox list: its label, its checked state and its nested children.
     */
    static class MenuItem {
        boolean checked;
        String name;
        List<MenuItem> child;
    }

    /**
     * Row views cached in the row's tag, so getView can rebind a row without rebuilding it.
     */
    static class ViewHolder {
        TextView text;
        CheckBox box;
        int pos;
    }

    class MenuAdapter extends BaseAdapter implements View.OnClickListener {
        final List<MenuItem> items;

        {
            items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView only when its tag is this holder type; anything else is replaced
            // by a freshly built row.
            ViewHolder holder = null;
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof ViewHolder) {
                    holder = (ViewHolder) tag;
                }
            }
            if (holder == null) {
                Context context = parent.getContext();
                convertView = new LinearLayout(context);
                holder = new ViewHolder();
                convertView.setTag(holder);
                // Padding and margins are given in dp and converted to pixels.
                final int p5 = Utils.dp2px(5);
                final int p15 = Utils.dp2px(15);
                final int p25 = Utils.dp2px(25);
                LinearLayout root = (LinearLayout) convertView;
                root.setOrientation(LinearLayout.HORIZONTAL);
                root.setGravity(Gravity.CENTER_VERTICAL);
                root.setPadding(p25, p15, p25, p15);
                holder.box = new CheckBox(context);
                LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                boxParams.setMargins(p5, p5, p5, p5);
                root.addView(holder.box, boxParams);
                holder.text = new TextView(context);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(p5, p5, p5, p5);
                root.addView(holder.text, textParams);
            }
            MenuItem item = getItem(position);
            holder.box.setChecked(item.checked);
            holder.text.setText(item.name);
            // pos records the position the holder currently shows, because a recycled view moves
            // between positions.
            holder.pos = position;
            return convertView;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
