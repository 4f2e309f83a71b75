/*
 * Base for dialog panels anchored to the bottom. A subclass names its layout in inflateLayout, and
 * this class removes the title, stretches the window to full width and pins it to the bottom.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syvolin.carcamerabase.base.BaseActivity;

/**
 * A panel at the bottom of a dimmed screen. The subclass gives its layout; a tap outside the
 * panel or back closes it.
 */
public abstract class DimPanelFragment extends DialogFragment implements View.OnClickListener {

    protected abstract int inflateLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is dropped before any content exists, as requestWindowFeature requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(inflateLayout(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void show(BaseActivity activity) {
        // The simple class name serves as the fragment tag.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {
        // Any view the subclass gives this listener closes the panel.
        dismiss();
    }
}
