/*
 * Inflates the market layout and, for each of four entries, opens a community web page. Each page
 * opens through SnsRouter with the web screen's action, the page's URL and its title.
 */
package com.syvolin.car.camera.sns.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.utils.SnsRouter;

/**
 * The car assistant: car wash, maintenance, tyres and driving licence, each a web page of the
 * community server opened in the community's web screen.
 */
public class MarketFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_market, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The URL is the base URL followed by "pages/" and the page name, so "wash_car" gives the base
     * URL then pages/wash_car. The title is the resolved text of the string resource.
     */
    private void openPage(String page, int titleRes) {
        SnsRouter.with(getActivity()).startActivity(new Intent("action.PAGE_PAGE_WEBVIEW")
                .putExtra("url", HttpConstant.getBaseUrl() + "pages/" + page)
                .putExtra("title", getString(titleRes)));
    }

    /**
     * One entry point per assistant tile; the four differ only in page name and title.
     */
    void onWashCarClick() {
        openPage("wash_car", R.string.market_wash_car);
    }

    void onMaintainCarClick() {
        openPage("maintain_car", R.string.market_maintain_car);
    }

    void onTireClick() {
        openPage("tire", R.string.market_tire);
    }

    void onDrivingLicenseClick() {
        openPage("driving_license", R.string.market_driving_license);
    }
}
