/*
 * Whenever setContentView is given a layout id, the layout's toolbar becomes the action bar, with
 * a back arrow that calls onBackPressed.
 */
package com.syvolin.carcamerabase.base;

import android.support.v7.widget.Toolbar;

import com.syvolin.carcamerabase.R;

/**
 * A screen whose layout holds a Toolbar with the id "toolbar": it becomes the action bar, showing
 * the screen's title, and its back arrow goes back.
 */
public class BaseToolbarActivity extends BaseActivity {
    protected Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        toolbar = findViewById(R.id.toolbar);
        // Layouts without a view of id toolbar are left as they are, and the setContentView
        // overloads that take a View are not overridden here.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }
}
