/*
 * Lets the user swipe through a list of image URLs passed in the intent, starting at a given
 * position. A label shows the current page as "n/total". The adapter creates one PhotoView page
 * per URL, loaded through Glide. The custom pager reports page changes back to this activity,
 * which updates the label. Those listeners are removed in onDestroy.
 */
package com.pelmebex.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelmebex.base.R;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.beauty.layout.CustomizeViewPage;

import java.util.ArrayList;

import com.pelmebex.base.databinding.BaseActPhotoBrowseBinding;
import uk.co.senab.photoview.PhotoView;

/**
 * 照片浏览
 */
@Route(path = "/base/PhotoBrowseAct")
public class PhotoBrowseAct extends BaseActivity<BaseActPhotoBrowseBinding>
        implements CustomizeViewPage.OnPositionMoveListener {

    /**
     * Created in initView and handed to the pager.
     */
    public PhotoBrowseAct.PhotoPagerAdapter adapter; //自定义的图片适配器
    /**
     * Set once from the URL list size and used as the total in the page label.
     */
    public int pageCount; //页面总数

    // 自定义适配器
    public static class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        /**
         * Used as the inflation context and for Glide loading.
         */
        public Activity activity;
        /**
         * One page per entry, in list order.
         */
        public ArrayList<String> urls;

        public PhotoPagerAdapter(ArrayList<String> urls, Activity activity) {
            super();
            this.urls = urls;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return urls == null ? 0 : urls.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with no parent, so the page has to be added to the container by hand below.
            View view = View.inflate(activity, R.layout.base_item_photo_browse, null);
            PhotoView img = view.findViewById(R.id.base_photo_browse_adapter_item);
            GlideImageLoader.get().loadPhoto(activity, urls.get(position), img);
            container.addView(view);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only the first child that is the same object is removed. If no child matches,
            // nothing happens.
            if (object != null) {
                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = container.getChildAt(i);
                    if (child == object) {
                        container.removeView(child);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<String> urls = intent.getStringArrayListExtra("key_urls");
        // With no URLs there is nothing to show, so the screen closes.
        if (urls == null || urls.isEmpty()) {
            onBackPressed();
            return;
        }
        int position = intent.getIntExtra("key_position", 0);
        // A position outside the list falls back to the first page. For example, position 5 with 3
        // URLs becomes 0.
        if (position < 0 || position >= urls.size()) {
            position = 0;
        }

        pageCount = urls.size();
        adapter = new PhotoPagerAdapter(urls, this);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(position);
        // Keeps two pages on each side of the current one alive.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setOnPositionMoveListener(this);

        // The label is 1-based. Position 0 with 3 URLs shows "1/3".
        binding.setValue((position + 1) + "/" + pageCount);
    }

    //-----------------------------------------------------------事件交互--------------------------------------------------------
    @Override
    public void onPositionMove(int from, int to) {
    }

    @Override
    public void onPositionChanged(int position) {
        // The label is refreshed on every page change with the same 1-based format.
        binding.setValue((position + 1) + "/" + pageCount);
    }

//----------------------------------------------------------------------------------------------------------------

    @Override
    public int getLayoutId() {
        return R.layout.base_act_photo_browse;
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        CustomizeViewPage viewPager = binding.viewPager;
        // Both listeners are detached before super.onDestroy, so the pager no longer calls back
        // into this activity.
        viewPager.onPositionMoveListener = null;
        CustomizeViewPage.PageChangeListener pageChangeListener = viewPager.pageChangeListener;
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        super.onDestroy();
    }
}
