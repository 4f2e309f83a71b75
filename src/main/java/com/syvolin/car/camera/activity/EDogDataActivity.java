/*
 * Shows the e-dog data version that the camera page stored in preferences, then fetches the newest
 * data from the back end and lists its items as inflated rows. The "new" tag shows when isNew says
 * so. getLatest and isNew are static so that other screens, such as the home drawer, can reuse the
 * same fetch and comparison.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.EdogInfo;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.http.Response;
import com.syvolin.snssdk.http.SnsRetrofitUtil;

import retrofit2.http.GET;
import rx.Observable;

/**
 * The e-dog (speed-camera) data of C1Z cameras: the version of the camera's data (its last
 * update, as the camera page stored it from the camera), "new" when the web back end has newer
 * data, and the rows of that data.
 */
public class EDogDataActivity extends BaseActivity {
    /** The version of the connected C1Z camera's e-dog data. */
    public static final String KEY_CURRENT_EDOG_VERSION = "current_edog_version";

    TextView txtUpdateStamp;
    TextView txtNewTag;
    LinearLayout layEdogContainer;
    LinearLayout layUpdateStamp;

    interface EdogService {
        @GET("edog/latest")
        Observable<Response<EdogInfo>> getLatest();
    }

    /** The newest e-dog data, on the main thread. */
    public static Observable<EdogInfo> getLatest() {
        // The compose applies the schedulers and also turns the Response wrapper into the bare
        // EdogInfo, as the return type shows.
        return SnsHttpManager.getInstance().getService(EdogService.class).getLatest().compose(SnsRetrofitUtil.applySchedulers());
    }

    /** The data is newer than the camera's. */
    public static boolean isNew(EdogInfo info) {
        String current = PreferenceUtil.getInstance().getString(KEY_CURRENT_EDOG_VERSION);
        // This is plain String.compareTo, so versions compare character by character: a stored
        // "2.1" and a fetched "2.3" give true. With no stored version, or a null fetched one, the
        // answer is false.
        return !TextUtils.isEmpty(current) && info.version != null && info.version.compareTo(current) > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edog_data);
        ButterKnife.bind(this);
        String current = PreferenceUtil.getInstance().getString(KEY_CURRENT_EDOG_VERSION);
        // With no stored version the whole stamp row is hidden.
        layUpdateStamp.setVisibility(TextUtils.isEmpty(current) ? View.GONE : View.VISIBLE);
        txtUpdateStamp.setText(current);
        addSubscription(getLatest().subscribe(info -> {
            txtNewTag.setVisibility(isNew(info) ? View.VISIBLE : View.GONE);
            // Each row is inflated with attachToRoot false and then added by hand.
            for (String item : info.items) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_edog_data, layEdogContainer, false);
                row.setText(item);
                layEdogContainer.addView(row);
            }
        }, throwable -> L.e("EDogDataActivity e-dog data failed: " + throwable)));
    }

    void back(View view) {
        finish();
    }
}
