/*
 * Base guide screen that pages through images with a matching caption per page. Subclasses supply
 * image and title resource arrays, the button text, the page title and the action for the other
 * app. initData makes one item view per image, gives them to GuidePagerAdapter and links the pager
 * to PageListener for captions and to the indicator for dots. onDestroy detaches the caption
 * listener.
 */
package com.velbedex.home.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velbedex.home.R;
import com.velbedex.home.databinding.DocAppGuideBinding;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.beauty.indicator.ViewPagerIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Clicks on the back button come through onClick, which closes the screen.
 */
public abstract class DocAppGuideAct extends BaseActivity<DocAppGuideBinding> implements View.OnClickListener {
    public PageListener pageListener;

    @Override
    public int getLayoutId() {
        return R.layout.home_act_docguide;
    }

    @Override
    public View getTopView() {
        return dataBinding.topView;
    }

    @Override
    public byte getTitleBarMode() {
        return 3;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        int[] imageResIds = getImageResIds();
        int[] titleResIds = getTitleResIds();
        // Either array missing closes the screen at once and skips all setup.
        if (imageResIds == null || titleResIds == null) {
            onBackPressed();
            return;
        }

        dataBinding.titleText.setText(getPageTitle());
        dataBinding.backButton.setOnClickListener(this);
        // Shows the first caption up front; titleResIds needs at least one entry.
        dataBinding.pageText.setText(titleResIds[0]);
        dataBinding.actionButton.setText(getButtonText());

        List<View> itemViews = new ArrayList<>();
        // One item view per image, so the pager's page count equals the number of images.
        for (int i = 0; i < imageResIds.length; i++) {
            // Not attached here; the adapter adds each view to the container when its page is
            // created.
            View view = LayoutInflater.from(this).inflate(R.layout.home_item_pager_app_guide, dataBinding.viewPager, false);
            itemViews.add(view);
        }

        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(this);
        guidePagerAdapter.setItemView(itemViews);
        guidePagerAdapter.setResource(imageResIds);
        dataBinding.viewPager.setAdapter(guidePagerAdapter);

        // Caption updates index titleResIds by page, so it needs at least as many titles as
        // images.
        pageListener = new PageListener(titleResIds, dataBinding.pageText);
        dataBinding.viewPager.addOnPageChangeListener(pageListener);

        // Attach the indicator to the pager
        ViewPagerIndicator indicator = dataBinding.indicator;
        ViewPager viewPager = dataBinding.viewPager;
        // With 3 images the indicator gets pageCount 3.
        indicator.pageCount = viewPager.getAdapter().getCount();
        indicator.loop = false;
        // Reuses an existing indicator listener instead of making a second one.
        if (indicator.pageChangeListener == null) {
            indicator.pageChangeListener = indicator.new PageChangeListener();
        }
        indicator.viewPager = viewPager;
        viewPager.addOnPageChangeListener(indicator.pageChangeListener);

        // Keeps up to two pages on each side of the current one alive, so nearby views aren't
        // destroyed and recreated on every swipe.
        dataBinding.viewPager.setOffscreenPageLimit(2);
    }

    public void goOtherApp(View view) {
        openOtherApp();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Only the caption listener is removed; the indicator's listener stays on the pager.
        dataBinding.viewPager.removeOnPageChangeListener(pageListener);
        super.onDestroy();
    }


    public abstract void openOtherApp();

    /**
     * Each entry is a drawable resource, one per page.
     */
    public abstract int[] getImageResIds();

    /**
     * Caption resources, indexed by page position.
     */
    public abstract int[] getTitleResIds();

    public abstract String getButtonText();

    public abstract String getPageTitle();

    public static class PageListener extends ViewPager.SimpleOnPageChangeListener {

        public int[] titleResIds;
        /**
         * Held weakly, so the listener doesn't keep the text view alive.
         */
        public WeakReference<TextView> titleView;

        public PageListener(int[] titleResIds, TextView titleView) {
            this.titleResIds = titleResIds;
            this.titleView = new WeakReference<>(titleView);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Skips the update once the text view has been collected.
            if (titleView.get() != null) {
                titleView.get().setText(titleResIds[position]);
            }
        }
    }

    public static class GuidePagerAdapter extends PagerAdapter {

        public List<View> itemViews;
        /**
         * Weak, so the adapter doesn't keep a destroyed activity alive.
         */
        public WeakReference<BaseActivity> activityRef;
        public int[] imageResIds;

        public GuidePagerAdapter(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public int getCount() {
            // Count comes from the image array, so itemViews must be at least that long.
            return imageResIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = itemViews.get(position);
            // Reuses the prebuilt view for this position instead of inflating a new one.
            container.addView(view, 0);
            ImageView itemImg = view.findViewById(R.id.home_appguideact_item_img);
            if (activityRef.get() != null) {
                // Loads the image only while the activity is still reachable.
                GlideImageLoader.get().loadResource(activityRef.get(), imageResIds[position], itemImg);
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same prebuilt view that instantiateItem added for this position.
            container.removeView(itemViews.get(position));
        }

        public void setItemView(List<View> itemViews) {
            this.itemViews = itemViews;
        }

        public void setResource(int[] imageResIds) {
            this.imageResIds = imageResIds;
        }
    }
}
