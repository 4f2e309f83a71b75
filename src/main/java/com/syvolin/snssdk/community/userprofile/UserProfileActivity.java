/*
 * Shows a user's profile: UserProfileFragment as the header and a DiscoveryListFragment below for
 * media. UserMediaPresenter loads media through the UserMediaView callbacks; the selected tab
 * picks shared (index 0) or liked (index 1), and answers for a tab no longer selected are dropped.
 * The header's presenter is asked again when a page returns result 108 with RESULT_OK.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.community.discovery.DiscoveryListFragment;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.userprofile.media.UserMediaPresenter;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile page, by the extra "CommunityModel" (the user id): the header of
 * UserProfileFragment, then the media the user shared or liked (a tab each). When a page the
 * header opened comes back with a change (result 108), the header reloads.
 */
public class UserProfileActivity extends BaseActivity implements UserProfileContract.UserMediaView, TabLayout.OnTabSelectedListener {
    private final UserMediaPresenter presenter = new UserMediaPresenter(this);
    private UserProfileFragment profile;
    private DiscoveryListFragment mediaList;
    private TabLayout tabLayout;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_user_profile);
        ((CustomTitleBar) findViewById(R.id.titleBar)).setMiddleTitle(getString(R.string.user_profile));
        // The extra named "CommunityModel" carries the user id string, used for every request.
        userId = getIntent().getStringExtra("CommunityModel");
        profile = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putBoolean(UserProfileFragment.SHOW_NICK_NAME, true);
        profile.setArguments(args);
        mediaList = new DiscoveryListFragment();
        // commitNow runs the transaction at once instead of queueing it, so both fragments are
        // attached when onCreate goes on.
        getSupportFragmentManager().beginTransaction().replace(R.id.flProfile, profile).replace(R.id.flMedia, mediaList).commitNow();
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.user_shared));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.user_liked));
        // The first tab added is selected without a callback, since the listener comes after; that
        // is why the shared media are loaded by hand next.
        tabLayout.addOnTabSelectedListener(this);
        presenter.getUserShareData(userId, 0, 20);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Each selection reloads page 0 with 20 items; reselecting the current tab does nothing.
        if (tab.getPosition() == 0) {
            presenter.getUserShareData(userId, 0, 20);
        } else {
            presenter.getUserLikeData(userId, 0, 20);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onLoadDataSuccess(int index, FindResultModel model) {
        // The index equals the tab position, so stale answers drop: switch to liked while shared
        // loads, and the shared answer (0) is ignored with tab 1 selected.
        if (index == tabLayout.getSelectedTabPosition()) {
            List<DiscoveryItem> items = new ArrayList<>();
            for (FindModel item : model.items) {
                items.add(new DiscoveryItem(item));
            }
            // Replaces what the list showed with the newly built items.
            mediaList.setRecoveryDatas(items, 0);
        }
    }

    @Override
    public void onLoadDataFailure(int index) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 108 && resultCode == RESULT_OK) {
            // Reloads the header's user data with isMyself true.
            profile.getPresenter().getUserData(userId, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the media requests so their answers don't reach a destroyed page.
        presenter.unsubscribe();
        super.onDestroy();
    }
}
