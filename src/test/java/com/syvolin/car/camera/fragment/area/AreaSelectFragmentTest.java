/*
 * Checks the region picker inside a bare activity: tapping the selection row opens the list and
 * hides the next button, choosing an entry closes the list, shows the name and enables next. Next
 * runs the listener before the choice reaches EaraSelectModel.
 */
package com.syvolin.car.camera.fragment.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.EaraSelectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaSelectFragmentTest {

    @Test
    public void aChosenRegionReachesTheListenerAndIsStored() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AreaSelectFragment fragment = new AreaSelectFragment();
        List<String> storedAtNext = new ArrayList<>();
        // Records what EaraSelectModel holds at the moment the listener runs.
        fragment.setNextOnclickListener(() -> storedAtNext.add(EaraSelectModel.getEara()));
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View next = fragment.getView().findViewById(R.id.next);
        ListView list = fragment.getView().findViewById(R.id.area_list);
        // Next stays disabled until a region is chosen.
        assertFalse(next.isEnabled());

        fragment.getView().findViewById(R.id.selected_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, next.getVisibility());
        // Child 1 of the list is Europe, as the label check below shows.
        list.getChildAt(1).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Europe", ((TextView) fragment.getView().findViewById(R.id.selected_eara)).getText().toString());

        assertTrue(next.isEnabled());
        next.performClick();
        // The listener saw an empty string, so the choice is stored only after the listener
        // returns, and "Europe" is readable afterwards.
        assertEquals(Collections.singletonList(""), storedAtNext);
        assertEquals("Europe", EaraSelectModel.getEara());
    }
}
