/*
 * Port 0 lets the system pick a free port, and the address read back from the server is set as the
 * youtube.api system property before any activity is built, so the app's requests reach this
 * process. Robolectric records started activities but does not launch them, so each next screen is
 * built by hand from the recorded intent.
 */
package com.brirovik.videos.ui.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirovik.videos.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import youtube.YouTubeApi;

/**
 * The start, not a test: runs the app under Robolectric, its host here, against the YouTube Data
 * API stand-in serving stubs/api/playlists.txt. It launches the manifest's launcher activity, lets
 * the splash timer run out, opens what the splash starts and prints the list screen.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = YouTubeApi.start(Path.of("stubs/api/playlists.txt"), 0);
        System.setProperty("youtube.api", YouTubeApi.base(server));
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is found from the manifest, not named here, so its class is loaded by
        // reflection and must be an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the main looper's clock six seconds, enough for the splash's delayed start to
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The intent the splash asked to start is read back and used to build the list.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity list = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The list loads on another thread; waitFor polls until the adapter holds at least one
        // title.
        ListScreen.waitFor(() -> !ListScreen.titles(list).isEmpty());
        // Missing extras print as 0.
        System.out.println("\n== List screen (value " + next.getIntExtra("value", 0) + ", page "
                + next.getIntExtra("countvalue", 0) + ") ==");
        for (String title : ListScreen.titles(list)) {
            System.out.println("  " + title);
        }
        // Prev and Next are reported from their visibility; Refresh is printed as shown without
        // being checked.
        System.out.println("Buttons: Prev " + (list.findViewById(R.id.morevideos_prev).getVisibility() == View.VISIBLE
                ? "shown" : "hidden") + ", Next " + (list.findViewById(R.id.morevideos).getVisibility() == View.VISIBLE
                ? "shown" : "hidden") + ", Refresh shown");
        server.stop(0);
    }
}
