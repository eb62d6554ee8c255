/*
 * Adds a program-download menu item that downloads a channel list over HTTP and splits it into
 * per-genre text files in a local directory. onChildClicked shows a dialog with an address field
 * and two checkboxes. Its download button calls download, which starts HttpUtils.get with this
 * object as callback; onResponse then hands the text to parseSourceResult, which writes the files
 * and saves the address. onAppInit repeats the request at startup when auto-download is stored as
 * on. The downloading flag is set before each request and cleared in onResponse, and while it is
 * set no dialog opens and no startup download starts. invoke("telecast") exposes the download
 * directory, or null when loading is switched off.
 */
package com.player.diyp2020.plugin;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import c.e.b.d_2;

import com.elrevik.android.andy.diy.Dany;
import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.Utils;
import com.elrevik.android.andy.diy.ViewHolder;
import com.elrevik.android.andy.diy.http.HttpCallback;
import com.elrevik.android.andy.diy.http.HttpUtils;
import com.player.activity.PlayerActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import setting.MySettings;

public class SourceDownloadPlugin extends AbsSpecialPlugin implements DialogInterface.OnClickListener, HttpCallback, View.OnClickListener {
    private static final boolean USE_DEFAULT_TELECAST = false;
    public static final String PLUGIN_NAME = "Shw.SourceDownload";
    public static final String METHOD_CUSTOM_TELECAST = "telecast";

    /**
     * Serves both as the menu item's name and as the HTTP tag that onResponse matches, so changing
     * it affects both.
     */
    private static final String SOURCE_MANAGER = "节目下载";
    private static final String CONFIG_KEY_SOURCE = "url";
    private static final String CONFIG_KEY_SOURCE_AUTO_DOWNLOAD = "auto_download";
    private static final String CONFIG_KEY_ACTIVE = "active";

    /**
     * Address of the current or last request; parseSourceResult derives its fallback file name
     * from it and stores it once parsing succeeds.
     */
    private String url;
    /**
     * Set before every request and cleared only in onResponse, so it blocks overlapping downloads
     * from the dialog and from onAppInit.
     */
    private boolean downloading;

    private boolean checkUrl(String url) {
        return url != null && url.startsWith("http");
    }

    private void download(Dialog dialog) {
        // The field is found by the android.R.id.edit id that onChildClicked assigns to it.
        EditText editText = dialog.findViewById(android.R.id.edit);
        String url = editText.getText().toString().trim();
        if (!checkUrl(url)) {
            forceToast("下载地址错误");
            // Reopens the dialog so the user can correct the address instead of losing it; posted,
            // because the button dismisses the dialog after this listener returns.
            handler.post(dialog::show);
            return;
        }
        downloading = true;
        this.url = url;
        HttpUtils.get(SOURCE_MANAGER, url, this);
    }

    /**
     * Resolves name under root and rejects any name whose canonical path leaves root. For example,
     * with root /x/telecast, the name "../a.txt" resolves to /x/a.txt, which does not start with
     * "/x/telecast/", so an IOException is thrown. The separator is appended so that a sibling
     * such as /x/telecast2 cannot pass the prefix test.
     */
    private static File childFile(File root, String name) throws IOException {
        File file = new File(root, name);
        String base = root.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Uses the app's external files directory when external storage is mounted, and an internal
     * "telecast" folder otherwise.
     */
    private File getDownloadDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalFilesDir("telecast");
        }
        return new File(context.getFilesDir(), "telecast");
    }

    /**
     * The text is split on whitespace, and each token is split on commas; tokens with fewer than
     * two fields are skipped. A token whose second field is "#genre#" opens a new file named after
     * its first field. Every other token is written with CRLF to the currently open file, and
     * tokens that appear before any genre go to a file named after the URL.
     */
    private void parseSourceResult(String msg) {
        final boolean debug = Dany.isToastEnable();
        try {
            int begin = url.lastIndexOf("/");
            int dotIndex = url.lastIndexOf(".");
            int end = dotIndex < begin ? url.length() : dotIndex;
            String simpleName = url.substring(begin + 1, end);

            // This returns null when the active flag is off; in that case files go to the path
            // held in d_2.c_4 instead.
            File root = (File) invoke(METHOD_CUSTOM_TELECAST);
            if (root == null) {
                root = new File(d_2.c_4);
            }
            if (!root.exists()) {
                boolean result = root.mkdirs();
                if (!result) {
                    forceToast("目录创建失败，请检查相关权限");
                    return;
                }
            }

            BufferedWriter writer = null;
            String[] lines = msg.split("\\s+");
            File targetFile = null;

            for (String item : lines) {
                if (debug) {
                    System.err.println(item);
                }
                String[] fields = item.split(",");
                if (fields.length >= 2) {
                    if ("#genre#".equals(fields[1])) {
                        if (writer != null) {
                            writer.close();
                        }

                        if (fields.length > 2) {
                            String source = fields[2];
                            String url = MySettings.get().a();
                            if (!TextUtils.isEmpty(source)) {
                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                    if (source.startsWith("http")) {
                                        MySettings.get().d(source);
                                    }
                                }
                            }
                        }
                        String name = fields[0];
                        targetFile = childFile(root, name + ".txt");
                        // Deleting and recreating the file means a genre's file holds only this
                        // download's entries.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        targetFile.createNewFile();
                        writer = new BufferedWriter(new FileWriter(targetFile));
                    } else {
                        // Entries that come before any genre line open the fallback file once, and
                        // every later entry is appended to it.
                        if (targetFile == null) {
                            targetFile = childFile(root, simpleName + ".txt");
                            writer = new BufferedWriter(new FileWriter(targetFile));
                        }
                        writer.write(item);
                        writer.write("\r\n");
                    }
                }
            }
            if (writer != null) {
                writer.close();
            }
            forceToast("节目列表下载完成，下次启动生效");
            // The address is saved only after a successful parse, so both the dialog prefill and
            // the startup download reuse the last address that worked.
            Storage.putString(storageKey(CONFIG_KEY_SOURCE), url);
        } catch (IOException e) {
            if (debug) {
                e.printStackTrace();
            }
            forceToast("节目列表解析失败");
        }
    }

    @Override
    public Menu createMenu() {
        // The item is placed under the inherited PARENT_MENU_NAME; onChildClicked matches both
        // that name and SOURCE_MANAGER.
        Menu menu = new Menu(PARENT_MENU_NAME);
        menu.addItem(SOURCE_MANAGER);
        return menu;
    }

    @Override
    public boolean createMenu(Menu menu) {
        return false;
    }

    @Override
    public void displayChild(ViewHolder holder, Menu menu, int position) {

    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    @Override
    public Object invoke(String method, Object... args) {
        if (METHOD_CUSTOM_TELECAST.equals(method)) {
            // Loading defaults to on. When it is switched off, callers get null, and
            // parseSourceResult then writes to its fallback directory.
            boolean active = Storage.getBoolean(storageKey(CONFIG_KEY_ACTIVE), true);
            if (!active) {
                return null;
            }
            return getDownloadDir();
        }
        return super.invoke(method, args);
    }

    @Override
    protected boolean isToastEnable() {
        return true;
    }

    @Override
    public void onAppInit(Application app) {
        super.onAppInit(app);
        // Outside the main process, or while a download is already in flight, startup does
        // nothing.
        if (!isMainProcess(app) || downloading) {
            return;
        }
        boolean autoDownload = Storage.getBoolean(storageKey(CONFIG_KEY_SOURCE_AUTO_DOWNLOAD), false);
        // The assignment loads the stored address into the url field, which onResponse and
        // parseSourceResult read later.
        if (autoDownload && checkUrl(this.url = Storage.getString(storageKey(CONFIG_KEY_SOURCE), ""))) {
            downloading = true;
            HttpUtils.get(SOURCE_MANAGER, url, this);
        }
    }

    @Override
    public boolean onChildClicked(Menu menu, int position) {
        if (!PARENT_MENU_NAME.equals(menu.name) || !SOURCE_MANAGER.equals(menu.getChildName(position))) {
            return false;
        }
        PlayerActivity activity = getTarget();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // A second dialog is refused while a request is pending; returning true still marks the
        // click as handled.
        if (downloading) {
            forceToast("节目列表正在下载中，请稍后...");
            return true;
        }
        final int space = Utils.dp2px(5);
        LinearLayout.LayoutParams lp;

        int padding = Utils.dp2px(15);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        EditText editText = new EditText(activity);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.addView(editText, lp);
        editText.setId(android.R.id.edit);

        // The last successfully downloaded address is shown first; when none is stored, the
        // plugin's "url" config value is used.
        String url = Storage.getString(storageKey(CONFIG_KEY_SOURCE), "");
        if (url.isEmpty()) {
            editText.setText(getConfig(CONFIG_KEY_SOURCE, ""));
        } else {
            editText.setText(url);
        }
        editText.setHint("节目地址（网络）");

        // Checkbox text turns blue when focused and black otherwise.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_focused},
                        new int[]{-android.R.attr.state_focused}
                },
                new int[]{
                        0xFF0000FF,
                        0xFF000000
                }
        );
        CheckBox ck = new CheckBox(activity);
        ck.setOnClickListener(this);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        lp.setMargins(space, space, space, space);
        // The ids android.R.id.checkbox and android.R.id.custom are what onClick(View) switches on
        // to choose which flag to store.
        ck.setId(android.R.id.checkbox);
        ck.setChecked(Storage.getBoolean(storageKey(CONFIG_KEY_SOURCE_AUTO_DOWNLOAD), false));
        ck.setText("启动时自动更新");

        CheckBox ckActive = new CheckBox(activity);
        ckActive.setOnClickListener(this);
        ckActive.setId(android.R.id.custom);
        ckActive.setChecked(Storage.getBoolean(storageKey(CONFIG_KEY_ACTIVE), true));
        ckActive.setText("启动时加载节目");

        ck.setTextColor(csl);
        ckActive.setTextColor(csl);
        // Both checkboxes share the same end-aligned params; ckActive is added first, so it
        // appears above ck.
        content.addView(ckActive, lp);
        content.addView(ck, lp);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.setTitle("下载节目到本地")
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton("下载", this)
                .setNeutralButton("清除(慎重)", this)
                .create();

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        //修改按钮颜色，需要在展示后
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(0xFFFF0000);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF444444);
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            download((Dialog) dialog);
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            // Clearing removes the saved address and the files in getDownloadDir, but not the
            // d_2.c_4 fallback directory. listFiles returns null for a missing directory, so the
            // success toast still shows in that case.
            Storage.putString(storageKey(CONFIG_KEY_SOURCE), "");
            File[] items = this.getDownloadDir().listFiles();
            boolean deleted = true;
            if (items != null) {
                for (File item : items) {
                    if (!item.delete())
                        deleted = false;
                }
            }
            forceToast(deleted ? "已经删除下载的文件和网址" : "部分下载的文件删除失败");
        }
    }

    @Override
    public void onClick(View view) {
        // Each click stores the checkbox state at once, without waiting for a dialog button.
        int id = view.getId();
        if (id == android.R.id.checkbox) {
            CheckBox ck = (CheckBox) view;
            Storage.putBoolean(storageKey(CONFIG_KEY_SOURCE_AUTO_DOWNLOAD), ck.isChecked());
        } else if (id == android.R.id.custom) {
            CheckBox ck = (CheckBox) view;
            Storage.putBoolean(storageKey(CONFIG_KEY_ACTIVE), ck.isChecked());
        }
    }

    @Override
    public void onResponse(Object tag, String content) {
        // Only responses tagged with SOURCE_MANAGER are handled; responses for other tags are
        // ignored.
        if (!SOURCE_MANAGER.equals(tag)) {
            return;
        }
        // A null or empty body counts as a failed download, and the flag is cleared so the user
        // can retry.
        if (TextUtils.isEmpty(content)) {
            forceToast("下载节目列表失败");
            downloading = false;
            return;
        }
        // parseSourceResult catches its own IOExceptions, so the flag is cleared afterwards
        // whichever way parsing ends.
        parseSourceResult(content.trim());
        downloading = false;
    }
}
