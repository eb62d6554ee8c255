/*
 * Exercises the program-list download dialog against a local HTTP server. It covers URL checks,
 * splitting a downloaded list into one file per genre, refused and failed downloads, the two
 * option check boxes, auto update on the next start and the clear button. A polling helper drains
 * the main looper while it waits, because HttpUtils runs the request on a worker thread and posts
 * the result back to the main thread.
 */
package com.player.diyp2020.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elrevik.android.andy.diy.Menu;
import com.elrevik.android.andy.diy.Storage;
import com.elrevik.android.andy.diy.TestPlugins;
import com.elrevik.android.andy.diy.plugin.DpPluginManager;
import com.player.activity.PlayerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import setting.MySettings;

@RunWith(RobolectricTestRunner.class)
public class SourceDownloadPluginTest {
    private static final String LIST = "早间,http://a/0\n央视,#genre#,http://src/a\nCCTV1,http://a/1\nCCTV2,http://a/2\n"
            + "卫视,#genre#,http://src/b\n湖南,http://a/3\n";
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // /bad.txt serves a genre named ../x, which would lead out of the folder; every other
            // path gets an empty body.
            byte[] body = (path.equals("/list/tv.txt") ? LIST : path.equals("/bad.txt") ? "../x,#genre#\nA,http://a/9" : "")
                    .getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer that no body follows, while a length of 0 would mean chunked.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and draining the main looper each round, about five
     * seconds in all, so callbacks posted by HttpUtils get to run.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog openDialog() {
        // Child 0 of the second top-level menu opens the dialog, and the newest shown dialog is
        // returned.
        DpPluginManager.onMenuChildClicked(DpPluginManager.onMenuCreate().get(1), 0); // 节目下载
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void download(AlertDialog dialog, String url) {
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The check boxes are looked up in the form, since the dialog's own frame is android.R.id.custom too.
     */
    private static CheckBox box(AlertDialog dialog, int id) {
        return ((View) dialog.findViewById(android.R.id.edit).getParent()).findViewById(id);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void downloadSplitsTheListPerGenreUnderTheTelecastFolder() throws Exception {
        Robolectric.buildActivity(PlayerActivity.class).setup();
        MySettings.get().d("");
        AlertDialog dialog = openDialog();
        // A fresh dialog has an empty address, auto update off and loading at start on.
        assertEquals("", ((EditText) dialog.findViewById(android.R.id.edit)).getText().toString());
        assertFalse(box(dialog, android.R.id.checkbox).isChecked());
        assertTrue(box(dialog, android.R.id.custom).isChecked());

        // A non-HTTP address is refused with a toast, and the dialog stays open.
        download(dialog, "ftp://127.0.0.1/tv.txt");
        awaitToast("下载地址错误");
        assertTrue(dialog.isShowing());

        String url = base + "/list/tv.txt";
        download(dialog, url);
        awaitToast("节目列表下载完成，下次启动生效");
        // invoke("telecast") returns the folder that the genre files are written to.
        File dir = (File) TestPlugins.find(SourceDownloadPlugin.class).invoke("telecast");
        String[] names = dir.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"tv.txt", "卫视.txt", "央视.txt"}, names);
        // Each line is written back with CRLF endings.
        assertEquals("早间,http://a/0\r\n", read(new File(dir, "tv.txt")));
        assertEquals("CCTV1,http://a/1\r\nCCTV2,http://a/2\r\n", read(new File(dir, "央视.txt")));
        assertEquals("湖南,http://a/3\r\n", read(new File(dir, "卫视.txt")));
        // A successful download remembers its address in storage.
        assertEquals(url, Storage.getString("Shw.SourceDownload@url", ""));
        assertEquals("http://src/a", MySettings.get().a()); // the first genre's address only

        // The ../x genre is refused with a parse-failure toast, no x.txt appears beside the
        // folder, and the stored address is unchanged.
        download(openDialog(), base + "/bad.txt");
        awaitToast("节目列表解析失败");
        assertFalse(new File(dir.getParentFile(), "x.txt").exists());
        assertEquals(url, Storage.getString("Shw.SourceDownload@url", ""));

        // An empty body counts as a failed download.
        download(openDialog(), base + "/empty.txt");
        awaitToast("下载节目列表失败");
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(last, openDialog()); // no download is running any more
    }

    @Test
    public void checkBoxesAreKeptAutoUpdateRunsAtStartAndClearDeletesAll() throws Exception {
        Robolectric.buildActivity(PlayerActivity.class).setup();
        SourceDownloadPlugin plugin = TestPlugins.find(SourceDownloadPlugin.class);
        AlertDialog dialog = openDialog();
        // With loading at start off, the folder lookup returns null; clicking again turns it back
        // on.
        box(dialog, android.R.id.custom).performClick(); // 启动时加载节目 off
        assertNull(plugin.invoke("telecast"));
        box(dialog, android.R.id.custom).performClick();
        // Auto update is written to storage as soon as the box is ticked.
        box(dialog, android.R.id.checkbox).performClick(); // 启动时自动更新 on
        assertTrue(Storage.getBoolean("Shw.SourceDownload@auto_download", false));
        download(dialog, base + "/list/tv.txt");
        awaitToast("节目列表下载完成，下次启动生效");
        File dir = (File) plugin.invoke("telecast");
        // Emptying the folder lets the next step show that the files are downloaded again.
        for (File file : dir.listFiles()) {
            assertTrue(file.delete());
        }

        // With auto update on, init fetches the stored address again in the background, so the
        // genre files reappear.
        DpPluginManager.init(RuntimeEnvironment.getApplication()); // the next start
        await(() -> new File(dir, "央视.txt").exists());
        Robolectric.buildActivity(PlayerActivity.class).setup();
        dialog = openDialog();
        // The address field is filled in from storage.
        assertEquals(base + "/list/tv.txt", ((EditText) dialog.findViewById(android.R.id.edit)).getText().toString());
        // The neutral button deletes every file in the folder and clears the stored address.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 清除(慎重)
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dir.list().length);
        assertEquals("", Storage.getString("Shw.SourceDownload@url", ""));
    }
}
