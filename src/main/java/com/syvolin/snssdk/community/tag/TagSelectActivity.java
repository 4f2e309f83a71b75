/*
 * Offers tags to pick for a post and returns the picked one to the caller. The tags used lately
 * are read from preferences as one comma-joined string, and the hot tags arrive from the server's
 * banner call into hotTags. Typing filters hotTags into matches, which MatchAdapter lists, and
 * offers the typed text as a new tag when no hot tag has exactly that name. Every path (history,
 * hot, custom or a search row) ends in onTagClick, which puts the tag first in the history, sets
 * the result and finishes.
 */
package com.syvolin.snssdk.community.tag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.Classify;
import com.syvolin.snssdk.widget.CustomTitleBar;
import com.syvolin.snssdk.widget.TagListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

/**
 * Chooses a tag for a post: the tags used lately, the server's hot tags, and a search over them
 * whose text is offered as a new tag when no tag has that name. A tap returns the tag (extra
 * EXTRA_TAG) and closes.
 */
public class TagSelectActivity extends BaseActivity implements TagListView.OnTagClickListener, TextWatcher {
    public static final String EXTRA_TAG = "tag";
    private static final String KEY_HISTORY = "sns_tag_history";

    EditText editSearch;
    TextView tvDefaultSearchStatus;
    RecyclerView rcySearchList;
    LinearLayout llProgress;
    LinearLayout llLoadPaging;
    ProgressBar progressPagingLoad;
    TextView tvLoadResultStatus;
    RelativeLayout rllSrearchParent;
    CustomTitleBar titleBar;
    LinearLayout llHistoryTag;
    TagListView tagHistoryListView;
    LinearLayout llCustomTag;
    TagListView tagCustomListView;
    TagListView tagHotListView;
    LinearLayout llHotTags;
    View divider;
    View tagView;
    TagListView tagSubListView;
    LinearLayout layout_subtag;

    /**
     * Filled only by the banner answer; search reads it, so until that answer arrives nothing
     * matches and any keyword is offered as new.
     */
    private final List<String> hotTags = new ArrayList<>();
    /**
     * Backs MatchAdapter directly: whoever changes it must call notifyDataSetChanged, as
     * afterTextChanged does.
     */
    private final List<String> matches = new ArrayList<>();
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_tag_select);
        ButterKnife.bind(this);
        titleBar.setMiddleTitle(getString(R.string.tag_select));
        tagHistoryListView.setOnTagClickListener(this);
        tagCustomListView.setOnTagClickListener(this);
        tagHotListView.setOnTagClickListener(this);
        // History needs no network, so it shows at once; the hot tags section shows later, from
        // the subscription below.
        showTags(llHistoryTag, tagHistoryListView, history());
        rcySearchList.setLayoutManager(new LinearLayoutManager(this));
        rcySearchList.setAdapter(new MatchAdapter());
        editSearch.addTextChangedListener(this);
        subscription = RetrofitSourceData.getInstance().getBanner().subscribe(model -> {
            for (Classify tag : model.tagCategory) {
                hotTags.add(tag.name);
            }
            // showTags hides the whole section when the server sent no tags.
            showTags(llHotTags, tagHotListView, hotTags);
        }, Throwable::printStackTrace);
    }

    private static List<String> history() {
        String saved = PreferenceUtil.getInstance().getString(KEY_HISTORY);
        // An empty or missing value gives an empty, mutable list; the copy is needed because
        // Arrays.asList can't grow or shrink, and onTagClick removes and inserts.
        return TextUtils.isEmpty(saved) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }

    private static void showTags(View section, TagListView view, List<String> tags) {
        section.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
        view.setTags(tags);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Commas are stripped because history is stored comma-joined: a tag "a,b" would come back
        // as two tags "a" and "b".
        String keyword = s.toString().replace(",", "").trim();
        // With no keyword the search area hides and the tag sections show; any keyword swaps them.
        rllSrearchParent.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
        tagView.setVisibility(keyword.isEmpty() ? View.VISIBLE : View.GONE);
        matches.clear();
        for (String tag : hotTags) {
            // Substring match: with hotTags [travel, food], typing "oo" matches "food"; an empty
            // keyword matches nothing.
            if (!keyword.isEmpty() && tag.contains(keyword)) {
                matches.add(tag);
            }
        }
        rcySearchList.getAdapter().notifyDataSetChanged();
        tvDefaultSearchStatus.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
        // Typing "foo" offers "foo" as a custom tag since no hot tag equals it; typing "food"
        // hides the custom section because it equals a hot tag exactly.
        boolean known = keyword.isEmpty() || hotTags.contains(keyword);
        showTags(llCustomTag, tagCustomListView, known ? Collections.emptyList() : Collections.singletonList(keyword));
    }

    /** Returns the tag, which goes first in the tags used lately (ten are kept). */
    @Override
    public void onTagClick(String tag) {
        // Reads history afresh from preferences rather than the list shown, so the stored value is
        // the source.
        List<String> history = history();
        // Removing first keeps each tag once: history [a, b, c] and a tap on b gives [b, a, c].
        history.remove(tag);
        history.add(0, tag);
        // Only the first ten are written back; an eleventh older tag is dropped.
        PreferenceUtil.getInstance().putString(KEY_HISTORY, TextUtils.join(",", history.subList(0, Math.min(10, history.size()))));
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TAG, tag));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Always set in onCreate; unsubscribing stops a late banner answer from touching this
        // page's views.
        subscription.unsubscribe();
        super.onDestroy();
    }

    private class MatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return matches.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1's root is a TextView, which is why onBindViewHolder can cast
            // itemView.
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String tag = matches.get(position);
            ((TextView) holder.itemView).setText("#" + tag);
            // A search row is picked the same way as a tag in the lists.
            holder.itemView.setOnClickListener(v -> onTagClick(tag));
        }
    }
}
