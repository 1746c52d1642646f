/*
 * Tests the splash activity Animation_logo: its timer opens the list at the first page, leaving
 * early cancels the timer, and a Link extra at launch is opened instead.
 */
package com.brirovik.videos.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void timerOpensTheListAtTheFirstPage() {
        Intent intent = ListScreen.splashIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("value", 0));
        // A default of -1 tells a missing countvalue apart from page 0.
        assertEquals(0, intent.getIntExtra("countvalue", -1));
    }

    @Test
    public void leavingEarlyCancelsTheTimerAndFinishes() {
        ActivityController<Animation_logo> splash = Robolectric.buildActivity(Animation_logo.class).setup();
        // Simulates the user leaving before the timer fires; nothing starts even after six
        // simulated seconds.
        splash.userLeaving();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void pushedLinkAtLaunchIsOpened() {
        Intent launch = new Intent().putExtra("Link", "https://example.org/offer");
        Animation_logo splash = Robolectric.buildActivity(Animation_logo.class, launch).setup().get();
        // No looper idling is needed, because the view intent is started during setup.
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/offer", view.getDataString());
    }
}
