/*
 * Walks the user through three instruction pages before connecting to a camera of the chosen
 * device type. onCreate drops any current camera Wi-Fi connection, reads the device type from the
 * intent, defaulting to "C10", and sets up a three-page adapter while suppressing the ViewPager's
 * edge glow. Each page change updates that page's tip visibility and the button label.
 * onNextStepClick moves through the pages; on the last page it opens SimpleScannerActivity for
 * C18, C20 and C1Z or ConnectCameraActivity for any other type, then finishes this screen.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;

import java.lang.reflect.Field;
import java.util.Locale;

public class SearchWifiTeachActivity extends BaseToolbarActivity {
    Button btnNextStep;
    ViewPager mViewPager;

    private int firStrRes;
    private int secStrRes;
    private int thirdStrRes;
    private int firstBitmapResource;
    private int secondBitmapResource;
    private int thirdBitmapResource;
    private MyPagerAdapter mPagerAdapter;
    /**
     * These are read from ViewPager by reflection and stay null if that lookup fails, in which
     * case onPageScrolled leaves the glow alone.
     */
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    private String devicetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wifi);
        ButterKnife.bind(this);
        if (WifiHelper.getInstance().isCameraWifiConnected(this)) {
            WifiHelper.getInstance().disconnectCameraWifi();
        }
        setTitle(getString(R.string.add_device));
        devicetype = getIntent()
                .getStringExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_TYPE);
        // Both a missing extra and an empty string fall back to "C10".
        if(TextUtils.isEmpty(devicetype)){
            devicetype = "C10";
        }

        secStrRes = R.string.open_device_power;
        thirdStrRes = R.string.open_device_wifi;
        firstBitmapResource = R.drawable.icon_connect_first;
        secondBitmapResource = R.drawable.icon_connect_second;
        thirdBitmapResource = R.drawable.icon_connect_third;
        mPagerAdapter = new MyPagerAdapter();
        disableLRScroll();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Finishing the edge effects and shrinking them to zero size on every scroll step
                // keeps the overscroll glow from showing at the first and last pages.
                if (leftEdge != null && rightEdge != null) {
                    leftEdge.finish();
                    rightEdge.finish();
                    leftEdge.setSize(0, 0);
                    rightEdge.setSize(0, 0);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // This reads the tip view that instantiateItem stored for the selected position.
                mPagerAdapter.showHidetvTip(position);
                // Only a C1Z on the middle page relabels the button to connect by code; every
                // other case shows "next step".
                if (position == 1 && "C1Z".equals(devicetype)) {
                    btnNextStep.setText(R.string.connect_to_device_by_code);
                } else {
                    btnNextStep.setText(R.string.next_step);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * A press on page 0 goes to page 1, and a press on page 1 goes to page 2. Only a press on the
     * last page leaves this screen.
     */
    public void onNextStepClick() {
        if (mViewPager.getCurrentItem() == 0) {
            mViewPager.setCurrentItem(1);
        } else if (mViewPager.getCurrentItem() == 1) {
            mViewPager.setCurrentItem(2);
        } else {
            if ("C18".equals(devicetype) || "C20".equals(devicetype)
                    || "C1Z".equals(devicetype)) {
                Intent it = new Intent(this, SimpleScannerActivity.class);
                it.putExtra(Constants.INTENT_EXTRA_SELECT_DEVICE_TYPE, devicetype);
                startActivity(it);
            } else {
                ConnectCameraActivity.startConnect(devicetype, true, this);
            }
            // Passing 0 for both animations makes the switch to the next screen appear without a
            // transition.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Back closes the screen directly, with a bottom-slide exit, rather than stepping back through
     * the pages.
     */
    @Override public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * getDeclaredField searches only the runtime class itself and throws when the field is absent;
     * the catch block then prints the error and leaves both edges null.
     */
    private void disableLRScroll() {
        try {
            Field leftEdgeEdit = mViewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeEdit = mViewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeEdit != null && rightEdgeEdit != null) {
                leftEdgeEdit.setAccessible(true);
                rightEdgeEdit.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftEdgeEdit.get(mViewPager);
                rightEdge = (EdgeEffectCompat) rightEdgeEdit.get(mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is true when the locale's language code ends in "zh", as the code "zh" itself does.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage().endsWith("zh");
    }

    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds each page's tip by its position.
         */
        TextView[] tvTips = new TextView[3];

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is inflated without a parent; the container adds it further down.
            View view = getLayoutInflater().inflate(R.layout.fra_connect_teach, null);

            ImageView ivConnTeach = (ImageView) view.findViewById(R.id.iv_conn_teach);
            final TextView tvConnTeach = (TextView) view.findViewById(R.id.tv_conn_teach);
            // Each page's tip view is stored by position so that showHidetvTip can reach it later.
            // If a page is instantiated again, the new view replaces the old entry.
            tvTips[position] = (TextView) view.findViewById(R.id.tvTip);
            if (position == 0) {
                ivConnTeach.setImageResource(firstBitmapResource);
                // The first page shows only its image, so its text is cleared.
                tvConnTeach.setText("");
            } else if (position == 1) {
                tvConnTeach.setText(secStrRes);
                ivConnTeach.setImageResource(secondBitmapResource);
            } else if (position == 2) {
                tvConnTeach.setText(thirdStrRes);
                ivConnTeach.setImageResource(thirdBitmapResource);
            }
            // The page view itself is returned as the key object, which is why isViewFromObject
            // can compare by identity.
            container.addView(view);
            return view;
        }

        /**
         * 判断当前是否显示无线网络Wi-Fi提示
         * @param position
         */
        public void showHidetvTip(int position) {
            // The tip is visible only on the middle page and only for C18 or C20. For example, C18
            // at position 1 shows the tip, while C1Z at position 1 hides it.
            if (!("C18".equals(devicetype) || "C20".equals(devicetype)) || position != 1) {
                tvTips[position].setVisibility(View.GONE);
            } else {
                tvTips[position].setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            // The fixed count of three matches the size of tvTips and the three position branches
            // in instantiateItem.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
