/*
 * FragmentPagerAdapter creates each page on demand in getItem, and instantiateItem records in
 * fragments the instance it returns, whether new or restored, so the host can reach the live
 * pages. canGoBack and goBack use those instances to route Back. The live view decides for itself,
 * and the album goes back only while in edit mode; it leaves edit mode through a posted
 * AlbumEditModeChangeEvent, not a direct call. TITLES gives the titles and tab labels, and its
 * length fixes the page count.
 */
package com.syvolin.car.camera.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.fragment.AlbumFragment;
import com.syvolin.car.camera.fragment.CameraPlayerFragment;
import com.syvolin.car.camera.fragment.CameraSettingFragment;
import com.syvolin.carcamerabase.utils.BusUtil;

/**
 * The camera pager's pages: 0 live view, 1 the camera's album, 2 the camera's settings; each with
 * its tab, and Back for the page that has something to go back from.
 */
public class CameraFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Order matters: index i is the title of the page that getItem builds for position i.
     */
    private static final int[] TITLES = {R.string.camera_tab_live, R.string.camera_tab_album, R.string.camera_tab_setting};

    private final Activity activity;
    private final Fragment[] fragments = new Fragment[TITLES.length];

    public CameraFragmentPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 builds the settings page.
        return position == 0 ? new CameraPlayerFragment() : position == 1 ? new AlbumFragment() : new CameraSettingFragment();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When a fragment is restored, super returns the one the FragmentManager already holds, so
        // the array follows the instances on screen and not only the ones getItem made.
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(TITLES[position]);
    }

    public View getTabView(int position) {
        // The view is inflated without a parent, so the tab layout gives it its size when it is
        // added.
        View view = LayoutInflater.from(activity).inflate(R.layout.album2_tab, null);
        TextView textView = view.findViewById(R.id.textView);
        // setText receives the resource id, so the label is resolved from the string resource.
        textView.setText(TITLES[position]);
        return view;
    }

    /** How many pages exist yet. */
    public int getFragmentSize() {
        int size = 0;
        for (Fragment fragment : fragments) {
            // Counts the slots that instantiateItem has filled; with only the live view and the
            // album created, the result is 2.
            size += fragment == null ? 0 : 1;
        }
        return size;
    }

    /** The page at the position, or null before it exists. */
    public Fragment getFragment(int position) {
        return fragments[position];
    }

    /**
     * The live view goes back from full screen, the album from its edit mode.
     */
    public boolean canGoBack(int position) {
        // A live view page that has not been created yet cannot go back.
        if (position == 0 && fragments[0] != null) {
            return ((CameraPlayerFragment) fragments[0]).canGoBack();
        }
        return position == 1 && fragments[1] != null && ((AlbumFragment) fragments[1]).isEditMode();
    }

    /**
     * Call this only after canGoBack returned true, because position 0 casts the recorded live
     * view page without a null check. The album leaves edit mode through its own bus listener, and
     * position 2 does nothing.
     */
    public void goBack(int position) {
        if (position == 0) {
            ((CameraPlayerFragment) fragments[0]).goBack();
        } else if (position == 1) {
            BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0f, 0f));
        }
    }
}
