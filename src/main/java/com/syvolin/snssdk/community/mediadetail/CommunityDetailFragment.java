/*
 * Shows one media item on its detail page. initView reads the media id from the hosting activity's
 * intent, starts the details request and counts a visit through the presenter. When the details
 * arrive, show fills the texts. For a video it adds the player and asks the presenter for the play
 * address, which comes back through onGetMediaUrlSuccess or onGetMediaUrlFailure. Like and follow
 * change the local model at once and send the change. Rotating to landscape hides everything but
 * the media, and onDestroyView cancels the details request.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.report.ReportActivity;
import com.syvolin.snssdk.community.tag.adapter.AdapterPresenter;
import com.syvolin.snssdk.community.userprofile.UserProfileActivity;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerContract;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerPresenter;
import com.syvolin.snssdk.community.videoplayer.YiVideoPlayerFragment;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdateFollowCount;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.utils.YiImageLoader;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

/**
 * A media item of the community, by the host's extra "CommunityModel" (its id): the photo, or the
 * video in YiVideoPlayerFragment; its title, author (a tap opens the author's profile), visits,
 * like, follow and report. Like, follow and report need a login.
 */
public class CommunityDetailFragment extends BasePresentFragment<VideoPlayerContract.Presenter>
        implements VideoPlayerContract.View, View.OnClickListener {
    /** Where the video was when its player page paused; a player page starts from there. */
    public static int currentPos;

    /**
     * Sends the like and follow changes that onClick makes.
     */
    private final AdapterPresenter actions = new AdapterPresenter();
    private String mediaId;
    /**
     * Null until the details arrive; onClick ignores every tap until then.
     */
    private MediaModel media;
    /**
     * Kept so onDestroyView can cancel the request.
     */
    private Subscription details;
    private YiVideoPlayerFragment player;
    private View info;
    private ImageView photo;
    private ImageView userIcon;
    private TextView title;
    private TextView userName;
    private TextView follow;
    private TextView visits;
    private TextView like;

    @Override
    protected VideoPlayerContract.Presenter createPresenter() {
        return new VideoPlayerPresenter(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sns_fragment_community_detail, container, false);
        info = view.findViewById(R.id.llDetailInfo);
        photo = view.findViewById(R.id.ivDetailPhoto);
        userIcon = view.findViewById(R.id.ivDetailUserIcon);
        title = view.findViewById(R.id.tvDetailTitle);
        userName = view.findViewById(R.id.tvDetailUserName);
        follow = view.findViewById(R.id.tvDetailFollow);
        visits = view.findViewById(R.id.tvDetailVisits);
        like = view.findViewById(R.id.tvDetailLike);
        for (View clickable : new View[]{userIcon, userName, follow, like, view.findViewById(R.id.tvDetailReport)}) {
            clickable.setOnClickListener(this);
        }
        // Taken from the activity's intent, not from fragment arguments, so this fragment depends
        // on the activity started with that extra.
        mediaId = getActivity().getIntent().getStringExtra("CommunityModel");
        details = RetrofitSourceData.getInstance().getMediaDetails(mediaId)
                .subscribe(this::show, e -> title.setText(R.string.request_error));
        // Runs on every view creation, so each rebuilt view counts one more visit.
        getPresenter().visitMediaStics(mediaId);
        return view;
    }

    private void show(MediaModel model) {
        media = model;
        // An empty title falls back to the memo.
        title.setText(TextUtils.isEmpty(model.title) ? model.mediaMemo : model.title);
        userName.setText(model.userName);
        YiImageLoader.loadYiImage(getActivity(), model.userIcon, userIcon, R.drawable.head_default);
        visits.setText(getString(R.string.detail_visits, model.visits));
        // When logged out the user id is empty, so the item counts as the user's own only when its
        // author id matches, and then the follow button is hidden.
        boolean own = model.userId.equals(YiSnsSdk.getUserManager().getLoginUser().userId);
        follow.setVisibility(own ? View.GONE : View.VISIBLE);
        showLikeAndFollow();
        // A mediaType of 1 takes the video path; any other value shows the photo.
        if (model.mediaType == 1) {
            player = YiVideoPlayerFragment.newInstance(YiVideoPlayerFragment.PLAYER_PAGE);
            // commitNow attaches the player at once, so it exists before the play address comes
            // back and startPlay is called on it.
            getChildFragmentManager().beginTransaction().add(R.id.flMedia, player).commitNow();
            getPresenter().getMediaUrl(mediaId);
        } else {
            photo.setVisibility(View.VISIBLE);
            YiImageLoader.loadYiImage(getActivity(), model.mediaUrl, photo, R.drawable.default_icon_grid);
        }
    }

    private void showLikeAndFollow() {
        // Picks the liked or unliked text and fills in the count.
        like.setText(getString(media.liked ? R.string.detail_liked : R.string.detail_like, media.likes));
        follow.setText(media.followed ? R.string.detail_followed : R.string.detail_follow);
    }

    @Override
    public void onClick(View view) {
        if (media == null) {
            return;
        }
        // Opening the author's profile needs no login; every other tap below does.
        if (view == userIcon || view == userName) {
            startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("CommunityModel", media.userId));
        } else if (!isLogin()) {
            Login();
        } else if (view == like) {
            media.liked = !media.liked;
            // The model changes before the server answers: with 10 likes, a tap gives liked and
            // 11, and a second tap gives 10 again.
            media.likes += media.liked ? 1 : -1;
            actions.addCommunityLike(mediaId, media.liked);
            showLikeAndFollow();
        } else if (view == follow) {
            media.followed = !media.followed;
            actions.payAttentionTo(media.userId, media.followed);
            // Posts the new follow state so other pages can update their counts.
            EventBus.getDefault().post(new UpdateFollowCount(media.followed));
            showLikeAndFollow();
        } else {
            // Anything else that was tapped is the report button, sent as type 0 with this media
            // id.
            ReportActivity.launch(getActivity(), 0, mediaId);
        }
    }

    @Override
    public void onGetMediaUrlSuccess(String url) {
        // Only reached after show has made the player, because the play address is asked for only
        // on the video path.
        player.startPlay(url);
    }

    @Override
    public void onGetMediaUrlFailure(int stringRes) {
        player.showPlayError(getString(stringRes));
    }

    /** Full screen (landscape) leaves only the video. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the details and the activity's title bar; any other orientation shows
        // them again.
        int visibility = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE;
        info.setVisibility(visibility);
        getActivity().findViewById(R.id.titleBar).setVisibility(visibility);
    }

    @Override
    public void onDestroyView() {
        // Cancels the details request so show never writes to views that have been destroyed.
        details.unsubscribe();
        super.onDestroyView();
    }
}
