/*
 * Shows the signed-in user's name and avatar, fetched from the community back end by user id, and
 * opens the avatar upload sheet from the avatar row. The page listens on the greenrobot EventBus.
 * When an UpdateUserInfo event arrives it sets its result to RESULT_OK and fetches the user again,
 * so both this page and its caller see the change. Registration happens in onCreate and is undone
 * in onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.UploadUserIconFragment;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdateUserInfo;
import com.syvolin.snssdk.utils.YiImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The user's account page (action.PAGE_ACCOUNT_SETTING): avatar and name; the avatar row changes
 * the avatar (UploadUserIconFragment). Once it has changed the page answers RESULT_OK.
 */
public class AccountSettingActivity extends BaseToolbarActivity {
    private ImageView avatar;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        setTitle(R.string.account_setting);
        avatar = findViewById(R.id.ivAccountAvatar);
        name = findViewById(R.id.tvAccountName);
        findViewById(R.id.llAccountAvatar).setOnClickListener(v -> new UploadUserIconFragment().show(this));
        EventBus.getDefault().register(this);
        load();
    }

    private void load() {
        // Failures are only printed; the views keep what they showed before.
        addSubscription(RetrofitSourceData.getInstance().getUserInfo(UserManager.getInstance().getUser().getUserid()).subscribe(user -> {
            name.setText(user.realmGet$name());
            YiImageLoader.loadYiImage(this, user.realmGet$icon(), avatar, R.drawable.head_default);
        }, Throwable::printStackTrace));
    }

    @Subscribe
    public void onEvent(UpdateUserInfo event) {
        setResult(RESULT_OK);
        load();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event reaches a finished page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
