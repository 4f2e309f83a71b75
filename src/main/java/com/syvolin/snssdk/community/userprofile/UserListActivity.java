/*
 * Lists users for the USER_ID extra as HotUserItem rows in a FlexibleAdapter. The RecyclerView is
 * built in code and added to the titled layout's flContent. One request is made in onCreate and
 * nothing more is loaded; until its answer arrives the list has no adapter and stays empty.
 */
package com.syvolin.snssdk.community.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.widget.CustomTitleBar;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * A user's fans (extra USER_TYPE "FANS") or the users the user follows (USER_TYPE "FOLLOWS", or
 * action.PAGE_MY_FOLLOWS), by the extra USER_ID: their avatars and names.
 */
public class UserListActivity extends BaseActivity {
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_titled);
        // Only the exact string "FANS" selects fans; any other value, or no extra, gives the
        // follows list and the attention title.
        boolean fans = "FANS".equals(getIntent().getStringExtra("USER_TYPE"));
        ((CustomTitleBar) findViewById(R.id.titleBar)).setMiddleTitle(getString(fans ? R.string.fans : R.string.attention));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        ((ViewGroup) findViewById(R.id.flContent)).addView(list);
        subscription = RetrofitSourceData.getInstance().getUserList(getIntent().getStringExtra("USER_ID"), fans ? "fans" : "follows", 0)
                .subscribe(result -> {
                    List<HotUserItem> items = new ArrayList<>();
                    for (FansModel user : result.items) {
                        items.add(new HotUserItem(user));
                    }
                    // The adapter is set once, from the answer; a failed request is only printed
                    // and leaves the list empty.
                    list.setAdapter(new FlexibleAdapter<>(items));
                }, Throwable::printStackTrace);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a late answer from setting an adapter on a destroyed page.
        subscription.unsubscribe();
        super.onDestroy();
    }
}
