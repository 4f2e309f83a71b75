/*
 * Posts a photo or video from the album. onCreate binds the views, wires the buttons, and either
 * shows the file passed as "path" or opens the album in pick mode. onActivityResult routes the
 * album pick, the player's cut and the chosen tag by request code: a file result replaces the
 * preview, and a tag is added once. post asks for a login if needed, then hands the file, the
 * trimmed text, the comma-joined tags and the place to UploadPresenter. That presenter's callbacks
 * show progress, turn the post button off and on, and close the page once the upload succeeds.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.syvolin.car.camera.activity.LocalAlbumActivity;
import com.syvolin.car.camera.activity.YiPlayerForPublishActivity;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.community.tag.TagSelectActivity;
import com.syvolin.snssdk.community.upload.UploadPresenter;
import com.syvolin.snssdk.community.upload.UploadView;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Posts a photo or video of the phone's album to the community: it begins from the file it is
 * started with (the share panel's "path"), else it first has the album pick one; a video's
 * preview opens the player whose saved cut becomes the file to post. It then takes a text, tags
 * (TagSelectActivity) and the place; post uploads it with its progress, and the page closes once
 * the server has it. Posting needs a login.
 */
public class ShareActivity extends BaseActivity implements UploadView {
    /**
     * Request codes that onActivityResult uses to tell the album, tag and player results apart.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_TAG = 2;
    private static final int REQUEST_CLIP = 3;

    /**
     * Set by ButterKnife.bind in onCreate, so none of them may be used before that call.
     */
    CustomTitleBar titleBar;
    EditText mReportEdit;
    RelativeLayout rllRemind;
    RecyclerView rcyReferListView;
    TextView tvAlsoShare;
    ImageView imgMediaPreview;
    ImageView imgPlayIcon;
    View line;
    TextView tvAddTag;
    LinearLayout llSwitchTips;
    TextView location;
    ImageView pinpoint;
    ImageView cancelLocation;
    TextView addToClub;
    ProgressBar progressBar;
    TextView post;

    private final UploadPresenter presenter = new UploadPresenter(this);
    /**
     * Tags in the order they were chosen, each only once.
     */
    private final List<String> tags = new ArrayList<>();
    private String filePath;
    /**
     * An empty string means no place, which is also what the cancel button sets.
     */
    private String place = "";

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ShareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_share);
        // Must come before any of the listeners below, since they are set on the bound fields.
        ButterKnife.bind(this);
        titleBar.setMiddleTitle(getString(R.string.share_title));
        tvAddTag.setOnClickListener(v -> startActivityForResult(new Intent(this, TagSelectActivity.class), REQUEST_TAG));
        // A video's preview opens the player that cuts the part to publish.
        imgPlayIcon.setOnClickListener(v -> YiPlayerForPublishActivity.launch(this, filePath, REQUEST_CLIP));
        location.setOnClickListener(v -> locate());
        pinpoint.setOnClickListener(v -> locate());
        cancelLocation.setOnClickListener(v -> showPlace(""));
        post.setOnClickListener(v -> post());
        String path = getIntent().getStringExtra("path");
        // With no path given the album opens first; cancelling it closes this page.
        if (path != null) {
            showFile(path);
        } else {
            startActivityForResult(new Intent(this, LocalAlbumActivity.class).putExtra(LocalAlbumActivity.EXTRA_PICK_MODE, true), REQUEST_PICK);
        }
    }

    private void showFile(String path) {
        filePath = path;
        YiImageLoader.loadYiImage(this, filePath, imgMediaPreview, R.drawable.default_icon_grid);
        // The play icon appears only for a file whose type starts with "video", so only a video
        // can be cut.
        imgPlayIcon.setVisibility(UploadPresenter.mimeType(filePath).startsWith("video") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            if (resultCode != RESULT_OK) {
                // With no file picked there is nothing to post, so the page closes.
                finish();
                return;
            }
            showFile(data.getStringExtra(LocalAlbumFragment.EXTRA_FILE_PATH));
        } else if (requestCode == REQUEST_CLIP && resultCode == RESULT_OK) {
            showFile(data.getStringExtra(YiPlayerForPublishActivity.EXTRA_FILE_PATH));
        } else if (requestCode == REQUEST_TAG && resultCode == RESULT_OK) {
            String tag = data.getStringExtra(TagSelectActivity.EXTRA_TAG);
            // A tag that is already there is ignored.
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
            // With tags "road" and "night" the button reads "#road #night".
            tvAddTag.setText("#" + TextUtils.join(" #", tags));
        }
    }

    /** The phone's last known place, as latitude and longitude. */
    private void locate() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Only enabled providers are tried, and the first one with a last known fix wins.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    // Four decimals: 31.230416, 121.473701 gives "31.2304, 121.4737".
                    showPlace(String.format(Locale.US, "%.4f, %.4f", last.getLatitude(), last.getLongitude()));
                    return;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Reached when no provider has a fix or access was refused.
        Toast.makeText(this, R.string.location_failed, Toast.LENGTH_SHORT).show();
    }

    private void showPlace(String place) {
        this.place = place;
        location.setText(place.isEmpty() ? getString(R.string.add_location) : place);
        cancelLocation.setVisibility(place.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void post() {
        // Without a login the host app's login opens and nothing is uploaded.
        if (!YiSnsSdk.getUserManager().isLogin()) {
            YiSnsSdk.getUserManager().requestLogin(this);
            return;
        }
        // Tags are joined with commas, for example "road,night", and the place may be an empty
        // string.
        presenter.upload(filePath, mReportEdit.getText().toString().trim(), TextUtils.join(",", tags), place);
    }

    @Override
    public void updateUploadView(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // The post button stays off while the upload runs, so the same file cannot be sent twice.
        post.setEnabled(!show);
    }

    @Override
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onUploadSuccess(int localId) {
        Toast.makeText(this, R.string.upload_success, Toast.LENGTH_SHORT).show();
        // The page closes only once the upload has succeeded.
        finish();
    }

    @Override
    public void onUploadFailed(String data) {
        // On failure the page stays open with its input, so the user can post again.
        Toast.makeText(this, R.string.upload_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateUploadStatus(String reason, boolean isSuccess) {
    }

    @Override
    public void updateThumb(String path) {
    }

    @Override
    public void updatePlayIcon(boolean show) {
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }
}
