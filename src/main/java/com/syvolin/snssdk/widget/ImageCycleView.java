/*
 * Wraps a ViewPager whose pages are ImageViews created on demand from a URL list. The host's
 * ImageCycleViewListener loads each image, receives taps and is told when a drag starts and ends.
 * startImageCycle posts a runnable that moves one page every CYCLE_DELAY_MS and re-posts itself;
 * detaching removes it. setImageResources has to come first, because the list it fills decides
 * whether cycling starts.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners that turn by themselves every few seconds and can be swiped; the host loads each image
 * and handles taps.
 */
public class ImageCycleView extends FrameLayout {
    private static final long CYCLE_DELAY_MS = 4000;
    private final ViewPager pager;
    private final List<String> imageUrls = new ArrayList<>();
    private ImageCycleViewListener listener;
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // With three URLs the pages go 0, 1, 2, 0; the modulo makes the pager jump back to the
            // first page.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % imageUrls.size());
            // Re-posting from inside run keeps the cycle going until removeCallbacks takes it off
            // the queue.
            postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);

        /** enable false while the user drags the banners, so the page's pull-to-refresh stays off. */
        void stopRefresh(Boolean enable);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    // Dragging or settling sends false; coming back to idle sends true.
                    listener.stopRefresh(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
    }

    public void setImageResources(List<String> urls, ImageCycleViewListener cycleViewListener) {
        // The URLs are copied into the view's own list, so later changes to the caller's list
        // don't alter the pages.
        imageUrls.clear();
        imageUrls.addAll(urls);
        listener = cycleViewListener;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // position is captured per page, so each tap reports the index of the page it came
                // from.
                imageView.setOnClickListener(v -> listener.onImageClick(position, v));
                listener.displayImage(imageUrls.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startImageCycle() {
        // Any pending step is cancelled first, so repeated calls keep a single cycle going.
        removeCallbacks(cycle);
        if (imageUrls.size() > 1) {
            postDelayed(cycle, CYCLE_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
