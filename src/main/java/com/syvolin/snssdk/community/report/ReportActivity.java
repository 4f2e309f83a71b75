/*
 * Opens ReportFragment for a type and id given as extras. launch is the way to start it, and the
 * fragment is added only on the first creation, since after recreation the fragment manager
 * restores it.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.widget.CustomTitleBar;

/**
 * The report page: ReportFragment for the extras "type" (0 a comment or media item, 1 a device,
 * 2 a club) and "id". It closes once the report is sent.
 */
public class ReportActivity extends BaseActivity {

    public static void launch(Context context, int type, String id) {
        // A missing "type" is read back as 0 in onCreate.
        context.startActivity(new Intent(context, ReportActivity.class).putExtra("type", type).putExtra("id", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_titled);
        ((CustomTitleBar) findViewById(R.id.titleBar)).setMiddleTitle(getString(R.string.report));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContent,
                    ReportFragment.newInstance(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("id"))).commit();
        }
    }
}
