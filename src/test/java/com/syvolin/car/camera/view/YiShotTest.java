/*
 * Drives the shot button and the shot progress bar under Robolectric with a shotTime attribute of
 * 1, checking that a shot lasts at least a second of wall-clock time and then calls each view's
 * listener. Every round of waitUntil redraws the whole screen into an off-screen bitmap, so the
 * views get frames as they would on a display. The second test detaches and re-attaches the bar
 * and starts a shot twice, checking that the restarted shot runs its full time and ends only once.
 */
package com.syvolin.car.camera.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.syvolin.car.camera.R;
import com.syvolin.standin.server.StandInServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YiShotTest {

    @Test
    public void aShotRunsOverItsTimeAndEndsWithTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // shotTime is given as 1, and the timing asserts below read it as one second, that is at
        // least 1000 ms from the start.
        AttributeSet oneSecond = Robolectric.buildAttributeSet().addAttribute(R.attr.shotTime, "1").build();
        YiShotButton button = new YiShotButton(activity, oneSecond);
        YiShotProgressBar bar = new YiShotProgressBar(activity, oneSecond);
        LinearLayout screen = new LinearLayout(activity);
        screen.addView(button, 200, 200);
        screen.addView(bar, 400, 40);
        activity.setContentView(screen);
        List<String> ended = new ArrayList<>();
        button.setShotListener(() -> ended.add("button"));
        bar.setShotListener(() -> ended.add("bar"));

        long start = System.currentTimeMillis();
        // Starting the shot disables the button, as the check right after shows, until the shot
        // ends.
        button.updateYiShotStatus(YiShotButton.STATUS_YISHOTING);
        bar.startShot();
        assertFalse(button.isEnabled());
        // The screen's frames: each draws the views as they are now.
        Canvas frame = new Canvas(Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888));
        // waitUntil also moves the main looper 20 ms per round and fails with an AssertionError
        // after 10 s.
        StandInServerRule.waitUntil(() -> {
            screen.draw(frame);
            return ended.size() == 2;
        });
        // Once both listeners have run, a full second has passed, the button is usable again and
        // the bar is hidden as GONE.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aBarBackOnScreenCountsARestartedShotOnceOverItsWholeTime() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        YiShotProgressBar bar = new YiShotProgressBar(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.shotTime, "1").build());
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        screen.addView(bar, 400, 40);
        // The bar is attached, detached and attached again before any shot starts, so a second
        // attach must not leave it counting twice.
        screen.removeView(bar);
        screen.addView(bar, 400, 40);
        List<String> ended = new ArrayList<>();
        bar.setShotListener(() -> ended.add("bar"));

        bar.startShot();
        long start = System.currentTimeMillis();
        // A second start right after the first restarts the shot: the time is measured from here,
        // and the first start must not end on its own, so exactly one end is expected.
        bar.startShot();
        Canvas frame = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
        StandInServerRule.waitUntil(() -> {
            screen.draw(frame);
            return !ended.isEmpty();
        });
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(1, ended.size());
    }
}
