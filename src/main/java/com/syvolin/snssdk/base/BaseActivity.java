package com.syvolin.snssdk.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the community's screens; each carries its own title bar.
 */
public class BaseActivity extends AppCompatActivity {
}
