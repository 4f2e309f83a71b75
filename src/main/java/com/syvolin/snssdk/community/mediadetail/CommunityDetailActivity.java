/*
 * Hosts the media detail page: a titled layout with a CommunityDetailFragment placed in its
 * content frame.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.os.Bundle;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.widget.CustomTitleBar;

/**
 * The page of action.PAGE_COMMUNITY_DETAIL (extra "CommunityModel", the media id): a media item
 * with its details, in CommunityDetailFragment.
 */
public class CommunityDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_titled);
        ((CustomTitleBar) findViewById(R.id.titleBar)).setMiddleTitle(getString(R.string.detail_title));
        // Only on the first creation; after recreation the fragment manager restores the fragment,
        // and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new CommunityDetailFragment()).commit();
        }
    }
}
