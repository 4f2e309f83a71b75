/*
 * Shows one photo from the camera. newInstance puts the URL into the arguments, and onCreateView
 * reads it back. onCreateView then binds the views, has Glide load the photo into the zoomable
 * view and makes a pull-to-close finish the whole host activity. onTivPhoto keeps a full-screen
 * flag and posts it on the app bus, so that the activity can hide or show its bars.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

/**
 * A photo of the camera's SD card in the camera media viewer: zoomable, a tap hides or shows the
 * viewer's bars, pulled down it closes the viewer.
 */
public class OnlinePhotoViewFragment extends BaseFragment {
    /**
     * Key of the photo URL in the arguments bundle; newInstance writes it and onCreateView reads
     * it.
     */
    private static final String ARG_URL = "url";

    TouchImageView mImageView;
    PullToCloseLayout pullToCloseLayout;

    private boolean isFull;

    public static OnlinePhotoViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        OnlinePhotoViewFragment fragment = new OnlinePhotoViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_photo_view, container, false);
        ButterKnife.bind(this, view);
        // Wrapped in GlideCameraUrl so that the model's type is the one CameraFactory's loader
        // takes, rather than a plain string.
        Glide.with(this).load(new GlideCameraUrl(getArguments().getString(ARG_URL))).into(mImageView);
        pullToCloseLayout.setOnPullToCloseListener(() -> getActivity().finish());
        return view;
    }

    void onTivPhoto() {
        // The flag starts false, so the first call posts true (full screen), the second posts
        // false, and so on.
        isFull = !isFull;
        BusUtil.postEvent(new CamPlayFullEvent(isFull));
    }
}
