/*
 * Lists the user's notifications and deletes one on the server when its row's delete is tapped.
 * Every fetched list replaces items and records its newest createdTime under KEY_SEEN. showUnread
 * runs its own presenter with a view that only sets a dot, and compares the server's newest time
 * with that stored mark. The presenter calls back getNotifyListSuccess, getNotifyListFailure,
 * deleteNotifySuccess and deleteMofityFailure, which update the list and the empty text.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.community.notify.NotifyContract;
import com.syvolin.snssdk.community.notify.NotifyPresenterImpl;
import com.syvolin.snssdk.model.NotifyModel;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * The user's notifications: likes, comments and messages together; a row's delete removes it on
 * the server. The newest one shown counts as seen: only newer ones make the unread dot show.
 */
public class NotifyForCarActivity extends BaseActivity implements NotifyContract.View {
    /**
     * Holds the newest createdTime seen here, stored as a decimal string.
     */
    private static final String KEY_SEEN = "notify_seen_time";
    private final List<NotifyModel> items = new ArrayList<>();
    private final NotifyPresenterImpl presenter = new NotifyPresenterImpl(this);
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new NotifyAdapter();
    /**
     * Holds the last row whose delete was tapped; deleteNotifySuccess removes that row.
     */
    private NotifyModel deleting;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_for_car);
        ButterKnife.bind(this);
        emptyView = findViewById(R.id.tvNotifyEmpty);
        RecyclerView list = findViewById(R.id.rvNotify);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        presenter.getNotifyList(-1, 0);
    }

    /** Shows the dot while the server has a notification newer than those seen here. */
    public static Subscription showUnread(View dot) {
        // Every call makes a new presenter. The returned Subscription must be unsubscribed by the
        // caller when the dot's screen goes; failures leave the dot as it was.
        NotifyPresenterImpl presenter = new NotifyPresenterImpl(new NotifyContract.View() {
            @Override
            public void getNotifyListSuccess(List<NotifyModel> list) {
                // An empty list gives newest 0, which is never above the stored mark, so the dot
                // is hidden.
                dot.setVisibility(newest(list) > seen() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void getNotifyListFailure(String msg) {
            }

            @Override
            public void deleteNotifySuccess() {
            }

            @Override
            public void deleteMofityFailure() {
            }
        });
        presenter.getNotifyList(-1, 0);
        return Subscriptions.create(presenter::unsubscribe);
    }

    /**
     * Gives the greatest createdTime in the list, or 0 for an empty list.
     */
    private static long newest(List<NotifyModel> list) {
        long newest = 0;
        for (NotifyModel item : list) {
            newest = Math.max(newest, item.createdTime);
        }
        return newest;
    }

    /**
     * With nothing stored yet this returns 0, so any notification with a positive time makes the
     * dot show.
     */
    private static long seen() {
        String seen = PreferenceUtil.getInstance().getString(KEY_SEEN);
        return TextUtils.isEmpty(seen) ? 0 : Long.parseLong(seen);
    }

    void backClick() {
        finish();
    }

    /**
     * The text is always set, but the view shows only while items is empty, so a failed fetch with
     * rows still listed shows no message.
     */
    private void showEmpty(int text) {
        emptyView.setText(text);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getNotifyListSuccess(List<NotifyModel> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        showEmpty(R.string.remind_no_content);
        // Taking the maximum keeps the mark from going back. For example, with 500 stored and a
        // list whose newest is 300 after deletes, the mark stays 500.
        PreferenceUtil.getInstance().putString(KEY_SEEN, String.valueOf(Math.max(seen(), newest(list))));
    }

    @Override
    public void getNotifyListFailure(String msg) {
        showEmpty(R.string.http_failed);
    }

    @Override
    public void deleteNotifySuccess() {
        // List.remove(Object) removes the first item equal to deleting.
        items.remove(deleting);
        adapter.notifyDataSetChanged();
        showEmpty(R.string.remind_no_content);
    }

    @Override
    public void deleteMofityFailure() {
        getHelper().showMessage(R.string.http_failed);
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter here, as showUnread's Subscription does for its own presenter.
        presenter.unsubscribe();
        super.onDestroy();
    }

    private class NotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty subclass; the row's views are
            // looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NotifyModel item = items.get(position);
            View row = holder.itemView;
            YiImageLoader.loadYiImage(NotifyForCarActivity.this, item.userIcon, (ImageView) row.findViewById(R.id.ivNotifyUser), R.drawable.head_default);
            ((TextView) row.findViewById(R.id.tvNotifyUser)).setText(item.userName);
            ((TextView) row.findViewById(R.id.tvNotifyContent)).setText(item.type == 1 ? getString(R.string.notify_like) : item.content);
            // The listener captures the item bound at this moment; rebinding the row replaces it.
            row.findViewById(R.id.tvNotifyDelete).setOnClickListener(v -> {
                deleting = item;
                presenter.deleteNotify(item.id, item.type);
            });
        }
    }
}
