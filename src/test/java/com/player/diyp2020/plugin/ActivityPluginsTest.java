/*
 * Drives PlayerActivity through its lifecycle to check two kinds of activity plugin behaviour.
 * PlayerMaskResourcePlugin colours the views named in its l-menu config when the activity resumes.
 * An activity plugin binds eight services on create with one shared connection and unbinds it only
 * when that PlayerActivity is destroyed.
 */
package com.player.diyp2020.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.elrevik.android.andy.diy.TestPlugins;
import com.forcetech.service.P2PService;
import com.forcetech.service.P3PService;
import com.forcetech.service.P4PService;
import com.forcetech.service.P5PService;
import com.forcetech.service.P6PService;
import com.forcetech.service.P8PService;
import com.forcetech.service.P9PService;
import com.player.activity.PlayerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityPluginsTest {

    @Test
    public void resumeColoursLeftMenuViewsNamedInConfig() throws Exception {
        // Of the three entries only the last names an id in the view tree: the first has no id and
        // 999 is never added, so only view 4660 changes.
        TestPlugins.find(PlayerMaskResourcePlugin.class).setConfigs(Collections.singletonMap("l-menu", new JSONArray(
                "[{\"background\":\"#00FF00\"},{\"id\":999,\"background\":\"#0000FF\"},{\"id\":4660,\"background\":\"#FF0000\"}]")));
        // Only create() runs, so onResume has not happened yet and the view can be added before
        // the plugin looks for it.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).create();
        View item = new View(controller.get());
        item.setId(4660);
        ((ViewGroup) PlayerActivity.g0.r).addView(item);
        assertNull(item.getBackground());

        controller.start().resume();
        // #FF0000 becomes opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) item.getBackground()).getColor());
    }

    @Test
    public void servicesAreBoundForThePlayerActivityLifetime() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).create();
        List<String> bound = new ArrayList<>();
        // Gathers the component class names of the recorded intents, in the order they were
        // issued.
        for (Intent intent : shadow.getAllStartedServices()) {
            bound.add(intent.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(P2p_AService.class.getName(), P2PService.class.getName(), P3PService.class.getName(),
                P4PService.class.getName(), P5PService.class.getName(), P6PService.class.getName(),
                P8PService.class.getName(), P9PService.class.getName()), bound);
        // One connection serves every bind, so one unbind releases them all.
        ServiceConnection conn = shadow.getBoundServiceConnections().get(0);
        assertEquals(Collections.nCopies(8, conn), shadow.getBoundServiceConnections());

        // Destroying an unrelated activity unbinds nothing, so the plugin reacts only to the
        // PlayerActivity.
        Robolectric.buildActivity(Activity.class).create().destroy();
        assertTrue(shadow.getUnboundServiceConnections().isEmpty());

        player.destroy();
        // Destroying the PlayerActivity unbinds the shared connection exactly once.
        assertEquals(Collections.singletonList(conn), shadow.getUnboundServiceConnections());
    }
}
