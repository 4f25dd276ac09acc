/*
 * Photo-to-document editing screen: it receives a list of pictures through the intent, shows them
 * in a pager of crop views, and lets the user rotate, auto-detect edges, change the colour mode,
 * delete pages and save. Page state lives in Photo2DocEditVm, and the crop points of a page are
 * pushed into it whenever the pager leaves that page and once more just before saving. Rotation,
 * edge detection and saving each run on an IO thread through an RxJava observable, deliver their
 * results on the main thread to a dedicated subscriber, and keep the subscription in
 * vm.observerLog. Leaving the screen, by the back key or the back view, goes through a
 * confirmation dialog whose positive answer calls viewModel.setResult.
 */
package com.velbedex.home.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velbedex.home.R;
import com.velbedex.home.viewmodel.Photo2DocEditVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.beauty.layout.CustomizeViewPage;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.base.bean.PhotoEditBean;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.dialog.CommonAskDialog;
import com.pelmebex.proc.view.SmartCropImageView;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.common.utils.DensityUtils;
import app.base.rx.RxSchedulers;
import com.pelmebex.common.log.Logger2;
import app.feature.home.adapter.PhotoPresenter;
import com.pelmebex.base.base.BaseActivity;
import app.feature.home.databinding.ActivityBinding;
import app.feature.home.subscriber.EdgeSubscriber;
import app.feature.home.subscriber.RotateSubscriber;
import app.feature.home.subscriber.SaveSubscriber;

import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

@Route(path = "/home/Photo2DocEditAct")
@AndroidEntryPoint
public class Photo2DocEditAct extends BaseActivity
        implements CommonAskDialog.OnBottomClickListener, PhotoPresenter.OnPhotoChangeListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        CustomizeViewPage.OnPositionMoveListener {

    /**
     * Obtained in initData from the activity's ViewModelStore, so page state survives
     * configuration changes.
     */
    public Photo2DocEditVm viewModel;
    /**
     * Created lazily on the first back request and reused after that.
     */
    public CommonAskDialog backDialog;
    /**
     * Pager adapter built over viewModel.picList, so removals from that list show up after
     * notifyDataSetChanged.
     */
    public PhotoPresenter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.home_act_photo2_doc_edit;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads the intent extras into the view model, clamps the start page, and finishes right
        // away through onBackPressed when no real photo is left.
        ViewModelStore viewModelStore = getViewModelStore();
        ViewModelProvider.Factory defaultViewModelProviderFactory = getDefaultViewModelProviderFactory();
        Photo2DocEditVm vm = new ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)
                .get(Photo2DocEditVm.class);
        viewModel = vm;
        Intent intent = getIntent();
        vm.picList = intent.getParcelableArrayListExtra("key_list");
        boolean hasPhoto = false;
        // The start page index; out-of-range values are reset to 0 further down, e.g. 5 with three
        // pictures becomes 0.
        vm.mode = intent.getIntExtra("picdataposition", 0);
        vm.fillPage = intent.getBooleanExtra("save_db", false);
        vm.targetWidth = intent.getIntExtra("target_width", -1);
        vm.targetHeight = intent.getIntExtra("target_height", -1);
        ArrayList<PicPrintBean> picList = vm.picList;
        if (picList != null) {
            //移除列表中的添加项
            Iterator<PicPrintBean> iterator = picList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isAdd()) {
                    iterator.remove();
                    break;
                }
            }
            if (vm.mode < 0) {
                vm.mode = 0;
            }
            if (vm.mode >= vm.picList.size()) {
                vm.mode = 0;
            }
            if (!vm.picList.isEmpty()) {
                // Seeds the rotation from the start page so the first rotate step continues from
                // the angle already stored on the bean.
                vm.currentRotation = (int) vm.picList.get(vm.mode).getRotation();
            }
            hasPhoto = !vm.picList.isEmpty();
        }
        // A null list and an empty list (including one that held only the add entry) both lead
        // here.
        if (!hasPhoto) {
            onBackPressed();
            return;
        }
        adapter = new PhotoPresenter(viewModel.picList, this);
        // The activity is registered as the photo listener; loading is shown at the end of
        // initData.
        adapter.setOnPhotoLoadListener(this);
        ((ActivityBinding) binding).viewPager.setAdapter(adapter);
        ((ActivityBinding) binding).viewPager.setCurrentItem(viewModel.mode);
        ((ActivityBinding) binding).viewPager.setOnPositionMoveListener(this);
        ((ActivityBinding) binding).viewPager.setOffscreenPageLimit(2);
        ((ActivityBinding) binding).colorPanel.colormodeSure.setOnClickListener(this);
        ((ActivityBinding) binding).colorPanel.colormodeCancel.setOnClickListener(this);
        ((ActivityBinding) binding).colorPanel.colormodeTitle.setOnClickListener(this);
        ((ActivityBinding) binding).colorPanel.colormodeRbColor.setOnCheckedChangeListener(this);
        ((ActivityBinding) binding).colorPanel.colormodeRbBw.setOnCheckedChangeListener(this);
        ((ActivityBinding) binding).colorPanel.colormodeRbGrey.setOnCheckedChangeListener(this);
        ((ActivityBinding) binding).setValue(viewModel.mode + 1 + "/" + viewModel.picList.size());
        // Shown as "mode+1/size", for example start page 0 of 3 gives "1/3".
        applyColorForPage(viewModel.mode);
        showLoading();
        setLoadingText(R.string.home_common_process_photo);
    }

    /**
     * Back confirmation; the positive button goes to onBottomClick and returns the result through
     * the view model.
     */
    public void onBack(View view) {
        if (backDialog == null) {
            backDialog = new CommonAskDialog();
            backDialog.setContentLayout(R.layout.home_dialog_photo_edit_back);
            backDialog.setPositiveStringId(R.string.base_ok);
            backDialog.setNegativeStringId(R.string.base_cancle);
            backDialog.setOnBottomClickListener(this);
        }
        backDialog.showDialog(getSupportFragmentManager(), null);
    }

    /**
     * Rotates the visible page clockwise. ViewPager child order does not follow adapter positions,
     * so the crop view is found by matching its tag against the page's source path.
     */
    public void rotation(View view) {
        CustomizeViewPage viewPager = ((ActivityBinding) binding).viewPager;
        Photo2DocEditVm vm = viewModel;
        PhotoPresenter presenter = adapter;
        int currentItem = viewPager.getCurrentItem();
        String sourcePath = presenter.picList.get(currentItem).getSourcePath();
        int childCount = viewPager.getChildCount();
        //按图片路径查找当前页的裁剪控件
        SmartCropImageView cropView = null;
        for (int i = 0; i < childCount; i++) {
            SmartCropImageView child = (SmartCropImageView) viewPager.getChildAt(i)
                    .findViewById(R.id.home_2doceditadapter_crop);
            if (TextUtils.equals((String) child.getTag(), sourcePath)) {
                cropView = child;
                break;
            }
        }
        int position = viewPager.getCurrentItem();
        // Nothing happens when no attached child carries that path, and in that case loading is
        // never shown.
        if (cropView != null) {
            showLoading();
            SmartCropImageView target = cropView;
            // rotateClockwise runs off the main thread; RotateSubscriber receives the result on
            // the main thread together with the crop view to refresh.
            vm.observerLog = Observable.<PhotoEditBean>create(emitter -> vm.rotateClockwise(position, target, emitter))
                    .compose(RxSchedulers.ioToMain())
                    .subscribeWith(new RotateSubscriber(vm, cropView, this));
        }
    }

    /**
     * The delete dialog is created once, but its click listener is reset on every call so that it
     * always routes to onRemoveConfirmed.
     */
    public void remove(View view) {
        if (removeDialog == null) {
            removeDialog = new CommonAskDialog();
            removeDialog.setContentLayout(R.layout.base_dialog_text_tip);
            removeDialog.setGetViewListener(rootView -> {
                if (rootView == null) {
                    return;
                }
                TextView contentView = rootView.findViewById(R.id.base_tipdialog_content);
                if (contentView == null) {
                    return;
                }
                contentView.setText(R.string.home_print_photo_doc_edit_act_del);
            });
            removeDialog.setPositiveStringId(R.string.base_del);
            removeDialog.setNegativeStringId(R.string.base_cancle);
        }
        removeDialog.setOnBottomClickListener(this::onRemoveConfirmed);
        removeDialog.showDialog(getSupportFragmentManager(), null);
    }

    /**
     * Deletes the current page: its database row when fillPage is set, its edited file and source
     * clone on disk, its cached bitmap, then its list entry. An empty list ends the screen through
     * setResult.
     */
    public void onRemoveConfirmed(boolean isConfirmed) {
        if (!isConfirmed) {
            if (removeDialog != null) {
                removeDialog.dismiss();
            }
            return;
        }
        Photo2DocEditVm vm = viewModel;
        int currentItem = ((ActivityBinding) binding).viewPager.getCurrentItem();
        try {
            PicPrintBean bean = vm.picList.get(currentItem);
            if (vm.fillPage) {
                // fillPage comes from the "save_db" extra, so only lists that were stored in the
                // database are deleted from it.
                AppDataBase.getInstance(vm.getApplication()).picPrintDao().delete(bean);
            }
            File editedFile = new File(bean.getEditedPath());
            if (editedFile.exists()) {
                editedFile.delete();
            }
            File sourceCloneFile = new File(bean.getSourceClonePath());
            if (sourceCloneFile.exists()) {
                sourceCloneFile.delete();
            }
            vm.removeBitmap(currentItem);
            if (vm.picList != null && vm.picList.size() >= currentItem) {
                vm.picList.remove(currentItem);
            }
            if (vm.picList.size() == 0) {
                vm.setResult(this);
                return;
            }
            String value = currentItem + 1 + "/" + vm.picList.size();
            // When the last page is removed the pager falls back one page, so the counter shows
            // the new last index; for example removing page 3 of 3 shows "2/2", while removing
            // page 1 of 3 shows "1/2".
            if (currentItem >= vm.picList.size()) {
                value = currentItem + "/" + vm.picList.size();
            }
            if (removeDialog != null) {
                removeDialog.dismiss();
            }
            ((ActivityBinding) binding).setValue(value);
            // Tells the adapter which position is now current before the pages are rebuilt.
            adapter.currentPosition = currentItem;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBottomClick(boolean isConfirmed) {
        if (isConfirmed) {
            viewModel.setResult(this);
        } else {
            if (backDialog != null) {
                backDialog.dismiss();
            }
        }
    }

    /**
     * Collapses the colour panel from 137 dp to 0 over 200 ms; HeightAnimUpdater turns each
     * animated value into a pixel height.
     */
    public final void closeColorMode() {
        View root = ((ActivityBinding) binding).colorPanel.getRoot();
        ValueAnimator animator = ValueAnimator.ofInt(137, 0);
        animator.setDuration(200L);
        animator.addUpdateListener(new HeightAnimUpdater(animator, root, 0));
        animator.start();
    }

    /**
     * Expands the colour panel to 137 dp and syncs its radio buttons with the current page's
     * stored colour.
     */
    public void mode(View view) {
        View root = ((ActivityBinding) binding).colorPanel.getRoot();
        ValueAnimator animator = ValueAnimator.ofInt(0, 137);
        animator.setDuration(200L);
        animator.addUpdateListener(new HeightAnimUpdater(animator, root, 137));
        animator.start();
        applyColorForPage(((ActivityBinding) binding).viewPager.getCurrentItem());
    }

    /**
     * Called on page change to refresh the counter, the colour panel and the view model's current
     * rotation for the new page.
     */
    @Override
    public void onPageChanged(int position) {
        ((ActivityBinding) binding).setValue(position + 1 + "/" + viewModel.picList.size());
        applyColorForPage(position);
        viewModel.setCurrentRotation(position);
    }

    /**
     * Copies the page bean's colour into viewModel.colorMode so that Sure in onClick commits the
     * panel's value.
     */
    public void applyColorForPage(int currentItem) {
        int colorMode = viewModel.picList.get(currentItem).getColor();
        viewModel.colorMode = colorMode;
        ((ActivityBinding) binding).colorPanel.setColor(colorMode);
    }

    @Override
    public void onDestroy() {
        // Detaches the pager's listeners before the activity goes away, so the pager keeps no
        // reference back to this activity.
        CustomizeViewPage viewPager = ((ActivityBinding) binding).viewPager;
        viewPager.onPositionMoveListener = null;
        CustomizeViewPage.PageChangeListener pageListener = viewPager.pageChangeListener;
        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        super.onDestroy();
    }

    /**
     * Auto edge detection for the current page: mapPointsForRotation runs on IO, and
     * EdgeSubscriber applies the result on the main thread.
     */
    public void edge(View view) {
        Photo2DocEditVm vm = viewModel;
        int currentItem = ((ActivityBinding) binding).viewPager.getCurrentItem();
        vm.observerLog = Observable.<PhotoEditBean>create(emitter -> vm.mapPointsForRotation(currentItem, emitter))
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new EdgeSubscriber(vm, this));
    }

    public void editSave(View view) {
        //最后再调整一次
        int currentItem = ((ActivityBinding) binding).viewPager.getCurrentItem();
        viewModel.updateItemPoint(adapter.getCropPoints(((ActivityBinding) binding).viewPager, currentItem), currentItem);
        Photo2DocEditVm vm = viewModel;
        CustomizeViewPage viewPager = ((ActivityBinding) binding).viewPager;
        showLoading();
        vm.observerLog = Observable.<Boolean>create(emitter -> vm.saveAll(viewPager, emitter))
                .compose(RxSchedulers.ioToMain())
                .subscribeWith(new SaveSubscriber(vm, this));
    }

    /**
     * Fired when the pager moves away from a page; saves that page's crop points if the index lies
     * inside the list.
     */
    @Override
    public void onPositionMove(int currentItem, int position) {
        Logger2.log("Photo2DocEditAct onPositionMove currentPosition " + currentItem
                + ",movedPosition " + position);
        if (position >= 0 && position < viewModel.picList.size()) {
            viewModel.updateItemPoint(adapter.getCropPoints(((ActivityBinding) binding).viewPager, position), position);
        }
    }

    /**
     * Sets a view's height in dp on each animation frame and unregisters itself once the target
     * value is reached. The view is held weakly so a running animation does not keep it alive.
     */
    public static class HeightAnimUpdater implements ValueAnimator.AnimatorUpdateListener {

        public ValueAnimator animator;
        public WeakReference<View> viewRef;
        public int endValue;

        public HeightAnimUpdater(ValueAnimator animator, View view, int endValue) {
            this.animator = animator;
            viewRef = new WeakReference<>(view);
            this.endValue = endValue;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            View view = viewRef.get();
            if (view == null) {
                return;
            }
            int value = (int) animation.getAnimatedValue();   //获取当前动画的进度值
            ViewGroup.LayoutParams params = view.getLayoutParams();  //获取当前对象的布局对象
            params.height = (int) DensityUtils.dp2px(value);   //这里是长度随动画进度变化
            view.setLayoutParams(params);    //设置融入动画之后的新的布局

            // ValueAnimator ends on its exact end value, so this comparison matches on the last
            // frame.
            if (value == endValue) {
                animator.removeUpdateListener(this);
            }
        }
    }

    public CommonAskDialog removeDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key opens the confirmation dialog instead of finishing the
            // activity directly.
            case KeyEvent.KEYCODE_BACK:
                onBack(null);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, button, isChecked);
        // Each radio button reports its own checked change, so the unchecked events are ignored
        // and only the newly checked one acts.
        if (!isChecked) {
            return;
        }
        int checkedId = button.getId();
        // The colour button passes 1, black-and-white passes 3, and any other button (grey) passes
        // 2.
        if (checkedId == R.id.home_colormode_rb_color) {
            viewModel.updateColorMode(this, ((ActivityBinding) binding).viewPager.getCurrentItem(), 1);
        } else if (checkedId == R.id.home_colormode_rb_bw) {
            viewModel.updateColorMode(this, ((ActivityBinding) binding).viewPager.getCurrentItem(), 3);
        } else {
            viewModel.updateColorMode(this, ((ActivityBinding) binding).viewPager.getCurrentItem(), 2);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Cancel restores the colour still stored on the page bean, because only Sure writes the
        // chosen mode back into the bean.
        if (id == R.id.home_colormode_cancel) {
            closeColorMode();
            //撤销颜色矫正
            int currentItem = ((ActivityBinding) binding).viewPager.getCurrentItem();
            int origin = viewModel.picList.get(currentItem).getColor();
            viewModel.updateColorMode(this, currentItem, origin);
        } else if (id == R.id.home_colormode_sure) {
            closeColorMode();
            int currentItem = ((ActivityBinding) binding).viewPager.getCurrentItem();
            viewModel.picList.get(currentItem).setColor(viewModel.colorMode);
        }
    }
}
