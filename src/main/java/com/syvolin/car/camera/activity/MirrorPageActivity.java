/*
 * Shows one page of a mirror's dashboard, chosen by the "page" extra that launch puts in the
 * Intent. The album page hosts MirrorVideoFragment and makes no request. Every other page asks
 * MirrorAPISourceData for the car's condition or its trips and turns the answer into one string
 * through conditionText, summaryText or routeText. The loading dialog is shown before subscribing,
 * and both the result and the error path dismiss it before writing to tvMirrorData.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.fragment.MirrorVideoFragment;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * A page of a car mirror's dashboard, opened from its tile: the car's condition, last week's or
 * this month's driving, the last route (each the mirror's data from the mirror API, as lines of
 * text), or the mirror's album.
 */
public class MirrorPageActivity extends BaseToolbarActivity {
    /**
     * These values index TITLES, so the two must stay in the same order, and a page outside 0 to 4
     * makes TITLES[page] throw.
     */
    public static final int PAGE_CAR_CONDITION = 0;
    public static final int PAGE_LAST_WEEK = 1;
    public static final int PAGE_MONTH_TOTAL = 2;
    public static final int PAGE_LAST_ROUTE = 3;
    public static final int PAGE_ALBUM = 4;
    private static final int[] TITLES = {R.string.mirror_car_condition, R.string.mirror_last_week,
            R.string.mirror_month_total, R.string.mirror_last_route, R.string.mirror_album};
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, so "last week" means the seven days before now, not a
     * calendar week.
     */
    private static final long WEEK_MS = 7 * 24 * 3600 * 1000L;

    TextView tvMirrorData;

    public static void launch(Context context, String deviceSn, int page) {
        context.startActivity(new Intent(context, MirrorPageActivity.class)
                .putExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_SN, deviceSn)
                .putExtra("page", page));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror_page);
        tvMirrorData = findViewById(R.id.tvMirrorData);
        // An Intent without the extra opens the car-condition page.
        int page = getIntent().getIntExtra("page", PAGE_CAR_CONDITION);
        String sn = getIntent().getStringExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_SN);
        setTitle(TITLES[page]);
        if (page == PAGE_ALBUM) {
            // After the activity is recreated, the fragment manager restores the album fragment
            // itself; replacing it again would swap it for a fresh instance.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.flMirrorPage, MirrorVideoFragment.newInstance(sn)).commit();
            }
            return;
        }
        MirrorAPISourceData api = MirrorAPISourceData.getInstance();
        Observable<String> text;
        if (page == PAGE_CAR_CONDITION) {
            text = api.getCarCondition(sn).map(this::conditionText);
        } else if (page == PAGE_LAST_ROUTE) {
            // The route page asks with 0 where the summary pages pass a start time, and routeText
            // then keeps only the trip with the latest start.
            text = api.getTrips(sn, 0).map(this::routeText);
        } else {
            text = api.getTrips(sn, page == PAGE_LAST_WEEK ? System.currentTimeMillis() - WEEK_MS : monthStart())
                    .map(this::summaryText);
        }
        getHelper().showLoading(this);
        addSubscription(text.subscribe(shown -> {
            getHelper().dismissLoading();
            tvMirrorData.setText(shown);
        }, e -> {
            getHelper().dismissLoading();
            tvMirrorData.setText(R.string.mirror_data_failure);
        }));
    }

    /**
     * The start of the current month in the device's time zone, in ms; for example, on the 17th at
     * 15:42 it returns the 1st at 00:00:00.000.
     */
    private static long monthStart() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    /**
     * Builds one mirror_data_row line per key and value, in the map's iteration order; an empty
     * map shows mirror_no_data instead.
     */
    private String conditionText(Map<String, String> condition) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, String> item : condition.entrySet()) {
            lines.add(getString(R.string.mirror_data_row, item.getKey(), item.getValue()));
        }
        return lines.isEmpty() ? getString(R.string.mirror_no_data) : TextUtils.join("\n", lines);
    }

    /**
     * Totals distance and duration over all trips. The duration is cut to whole minutes, so
     * 150,000 ms shows as 2. An empty list still shows a summary of 0 trips, not the no-data text.
     */
    private String summaryText(List<MirrorAPISourceData.Trip> trips) {
        double distance = 0;
        long time = 0;
        for (MirrorAPISourceData.Trip trip : trips) {
            distance += trip.distance;
            time += trip.end - trip.start;
        }
        return getString(R.string.mirror_trip_summary, trips.size(), distance, time / 60000);
    }

    /**
     * Keeps the trip with the greatest start; on equal starts the first one met wins, because the
     * test is strict.
     */
    private String routeText(List<MirrorAPISourceData.Trip> trips) {
        MirrorAPISourceData.Trip last = null;
        for (MirrorAPISourceData.Trip trip : trips) {
            if (last == null || trip.start > last.start) {
                last = trip;
            }
        }
        // The date is medium length and the time short, in the device's locale; the duration is in
        // whole minutes, as in summaryText.
        return last == null ? getString(R.string.mirror_no_data) : getString(R.string.mirror_route_detail, last.from, last.to,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(last.start)),
                last.distance, (last.end - last.start) / 60000);
    }
}
