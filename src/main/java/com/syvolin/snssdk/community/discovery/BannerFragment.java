/*
 * Shows a rotating banner of images and turns a tap on one into navigation. updateData takes the
 * image URL from each banner model, keeping the models' order, and passes both lists to
 * initBannerView. initBannerView attaches an ImageCycleView listener and starts the cycling.
 * onCreateView must run first so that mImageCycleView is bound. A tap finds its model by position,
 * records gallery statistics, routes on clickType and reports a visit count.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends BaseFragment {
    ImageCycleView mImageCycleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_banner, null);
        mImageCycleView = ButterKnife.findById(view, R.id.mImageCycleView);
        return view;
    }

    /**
     * Entry i of imageUrls always comes from entry i of list, and the click handler relies on this
     * to map a tapped index back to its BannerModel.
     */
    public void updateData(List<BannerModel> list) {
        final List<String> imageUrls = new ArrayList<>();

        for (BannerModel model : list) {
            imageUrls.add(model.imageUrl);
        }

        initBannerView(list, imageUrls);
    }

    public void initBannerView(final List<BannerModel> bannerList, List<String> imageUrls) {
        mImageCycleView.setImageResources(imageUrls, new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                // The position indexes bannerList directly, so tapping the third image gives
                // position 2 and the third model.
                BannerModel bannerModel = bannerList.get(position);
                StatisticHelper.galleryClick(String.valueOf(position));
                // clickType 0 does nothing on purpose. Any value other than 1 to 3 also leaves the
                // switch with no navigation, yet the statistics calls still run.
                switch (bannerModel.clickType) {
                    case 0:
                        // 不响应
                        break;
                    case 1:
                        SnsRouter.with(getContext()).startActivity(new Intent("action.PAGE_PAGE_WEBVIEW").putExtra(SnsWebViewActivity.URL, bannerModel.linkUrl)
                                .putExtra(SnsWebViewActivity.TITLE,bannerModel.name)
                        );
                        break;
                    case 2:
                        SnsRouter.with(getContext()).startActivity(new Intent("action.PAGE_TAG_DETAIL").putExtra("TAG", bannerModel.tagId).
                                putExtra("NAME",bannerModel.name));
                        break;
                    case 3:
                        SnsRouter.with(getContext()).startActivity(new Intent("action.PAGE_COMMUNITY_DETAIL").putExtra("CommunityModel", String.valueOf(bannerModel.mediaId)));
                        break;
                }
                // The visit count is sent for every tap, whatever the clickType, including 0. Its
                // errors are only printed, so a failed report never reaches the user.
                RetrofitSourceData.getInstance().visitCountStics(bannerModel.id+"","carousel").subscribe(o -> {
                    L.d("banner点击统计");
                },throwable -> {
                    throwable.printStackTrace();
                });
            }

            @Override
            public void displayImage(String imageURL, final ImageView imageView) {
                YiImageLoader.loadYiImage(getActivity(), imageURL, imageView, R.color.transparent, new YiImageLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        // Once the image loads, the view's background is cleared so nothing is
                        // drawn behind the image. A failed load leaves the view as it was.
                        imageView.setBackground(null);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void stopRefresh(Boolean enable) {

            }
        });
        // Cycling starts right after the resources are set. Calling updateData again replaces the
        // images and calls startImageCycle again.
        mImageCycleView.startImageCycle();

    }
}
