/*
 * ButterKnife binding for MarketFragment that routes clicks on four views (wash car, maintain car,
 * tire, driving license) to the matching fragment methods. Each view is kept in a field so unbind
 * can remove its listener and drop the reference. findRequiredView throws if a view id is absent
 * from the layout.
 */
package com.syvolin.car.camera.sns.discovery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MarketFragment_ViewBinding<T extends MarketFragment> implements Unbinder {
    protected T target;

    private View washCarView;

    private View maintainCarView;

    private View tireView;

    private View drivingLicenseView;

    /**
     * target is final so the listeners below can capture it; DebouncingOnClickListener drops
     * repeat clicks that arrive before it re-enables itself, so rapid taps call each method once.
     */
    public MarketFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // view is reused for each lookup; the field assignment right after each lookup is what
        // lets unbind reach that view later.
        View view;
        view = Utils.findRequiredView(source, R.id.tvWashCar, "method 'onWashCarClick'");
        washCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onWashCarClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvMaintainCar, "method 'onMaintainCarClick'");
        maintainCarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMaintainCarClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTire, "method 'onTireClick'");
        tireView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTireClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDrivingLicense, "method " +
                "'onDrivingLicenseClick'");
        drivingLicenseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDrivingLicenseClick();
            }
        });

    }

    @Override
    public void unbind() {
        // Calling unbind twice throws; each listener is removed before its view reference is
        // dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        washCarView.setOnClickListener(null);
        washCarView = null;

        maintainCarView.setOnClickListener(null);
        maintainCarView = null;

        tireView.setOnClickListener(null);
        tireView = null;

        drivingLicenseView.setOnClickListener(null);
        drivingLicenseView = null;

        this.target = null;
    }
}
