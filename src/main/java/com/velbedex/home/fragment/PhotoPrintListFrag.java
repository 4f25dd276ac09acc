/*
 * Shows the pictures queued for printing in a two-column grid and lets the user add more from an
 * image picker or the camera, change each picture's copies, check pictures and export the checked
 * ones to a PDF. Both view models come from the hosting activity, so the picture list, its DAO and
 * the page type are shared with it. The view model reports results back through refreshPicData,
 * refreshPicAt, removePicAndSetCount and clearPicsOrShowMsg, which update the adapter and the
 * picture counter. A limit of 50 applies both to the number of pictures and to the copies of each
 * one.
 */
package com.velbedex.home.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velbedex.home.R;
import com.velbedex.home.viewmodel.PhotoListVm;
import com.velbedex.home.viewmodel.PhotoPrintVm;
import com.pelmebex.base.base.BaseActivity;
import com.pelmebex.base.dialog.ExportDialog;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.recycleview.LRecyclerView;

import dagger.hilt.android.AndroidEntryPoint;

import com.pelmebex.datasql.dao.PicPrintDao;
import app.common.recycler.RecyclerWrapperAdapter;
import app.base.recycler.decoration.SpaceItemDecoration;
import lib.app.sheet.SheetDialog;
import lib.app.sheet.adapter.SheetAdapter;
import lib.app.sheet.listener.SheetSelectListener;
import com.pelmebex.common.utils.DensityUtils;
import app.shared.common.util.EventLogger;
import app.home.ui.adapter.PrintPhotoAdapter;
import app.home.ui.databinding.PrintPhotoListBinding;
import app.home.ui.listener.PhotoTouchListener;

import app.base.rx.RxSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

@AndroidEntryPoint
public class PhotoPrintListFrag extends Hilt_PhotoPrintListFrag<PrintPhotoListBinding> implements PrintPhotoAdapter.OnPicItemOptionListener, SheetSelectListener {
    public GfdAskDialog askDialog;
    public PhotoPrintVm mPhotoPrintVm;
    public PhotoListVm mPrintPhotoVm;
    public PrintPhotoAdapter mPhotoPrintAdapter;
    public SheetDialog sheetDialog;

    /**
     * Created on the first export attempt and reused after that; its export listener is replaced
     * on every call to startExport.
     */
    public ExportDialog exportDialog;

    @Override
    public void initViews() {
        // Both view models are scoped to mActivity, not to this fragment, so they keep their data
        // across fragment recreation. They must exist before the adapter is filled from
        // picPrintList.
        mPrintPhotoVm = new ViewModelProvider(mActivity).get(PhotoListVm.class);
        mPhotoPrintVm = new ViewModelProvider(mActivity).get(PhotoPrintVm.class);
        binding.setDocFrag(this);

        LRecyclerView recyclerView = binding.rvPhotoList2Doc;
        Context context = recyclerView.getContext();
        int spanCount = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        // One dimension is used for both the vertical and the horizontal gap between grid cells.
        int space = R.dimen.dp_10;
        int colorRes = R.color.base_transparent;
        Resources res = context.getResources();
        int color = ContextCompat.getColor(context, colorRes);
        int verticalSpace = res.getDimensionPixelSize(space);
        int horizontalSpace = res.getDimensionPixelSize(space);
        SpaceItemDecoration decoration = new SpaceItemDecoration(verticalSpace, horizontalSpace, color);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(decoration);
        mPhotoPrintAdapter = new PrintPhotoAdapter(mActivity);
        mPhotoPrintAdapter.setData(mPrintPhotoVm.picPrintList);
        mPhotoPrintAdapter.setOnPicItemOptionListener(this);
        RecyclerWrapperAdapter lRecyclerViewAdapter = new RecyclerWrapperAdapter(mPhotoPrintAdapter);
        binding.rvPhotoList2Doc.setAdapter(lRecyclerViewAdapter);
        // The list is local, so the wrapper's pull-to-refresh and load-more are both turned off.
        binding.rvPhotoList2Doc.setPullRefreshEnabled(false);
        binding.rvPhotoList2Doc.setLoadMoreEnabled(false);

        binding.ivTakePhoto.setOnTouchListener(new PhotoTouchListener(this));

        // The counter format string receives the current number of pictures and the cap of 50.
        binding.setPicCounts(String.format(getString(R.string.home_piclistact_takepic_goon), mPhotoPrintAdapter.getDataSize(), 50));

        SheetAdapter adapter = new SheetAdapter<>(getContext());
        adapter.setItemList(mPrintPhotoVm.getSheetData());
        sheetDialog = new SheetDialog(getContext());
        sheetDialog.init();
        sheetDialog.adapter = adapter;
        sheetDialog.listener = this;

        String itemsTitle = getString(R.string.home_piclistact_picfrom);
        sheetDialog.titleView.setText(itemsTitle);
        sheetDialog.titleGravity = 1;

        // Hands the page type held by PhotoListVm to PhotoPrintVm, so the print size matches the
        // list's page type.
        mPhotoPrintVm.setSizeType(mPrintPhotoVm.pageType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The adapter is created only in initViews, so a result that arrives earlier is ignored.
        // Otherwise the adapter's current list is passed, so the view model can work on it.
        if (mPhotoPrintAdapter != null) {
            mPrintPhotoVm.handleActivityResult(this, data, requestCode, resultCode, (ArrayList<PicPrintBean>) mPhotoPrintAdapter.getData());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_frag_photo2doc;
    }

    public List<PicPrintBean> getData() {
        return mPhotoPrintAdapter.getData();
    }

    // Changes the copies of a picture within 1..50 and stores it; returns the new count or -1 if unchanged
    public int adjustCopies(PicPrintBean bean, int position, boolean increase) {
        // The DAO update runs after the in-memory change. If it throws, the bean keeps the new
        // count but the method returns -1. For example, increasing at 50 or decreasing at 1
        // changes nothing and returns -1, while decreasing from 3 returns 2.
        PicPrintDao picPrintDao = mPrintPhotoVm.printDao;
        boolean updated = false;
        try {
            if (increase) {
                if (bean.getCopies() < 50) {
                    bean.setCopies(bean.getCopies() + 1);
                    picPrintDao.update(bean);
                    updated = true;
                }
            } else if (bean.getCopies() > 1) {
                bean.setCopies(bean.getCopies() - 1);
                picPrintDao.update(bean);
                updated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (updated) {
            return bean.getCopies();
        }
        return -1;
    }

    public void refreshPicAt(int position) {
        hideLoading();
        // A negative position only hides the loading indicator and redraws nothing.
        if (position < 0) {
            return;
        }
        PrintPhotoAdapter adapter = this.mPhotoPrintAdapter;
        // Positions beyond the list are ignored rather than passed to the adapter.
        if (position < adapter.dataList.size()) {
            // notify the single changed item
            adapter.notifyItemRangeChanged(position, 1);
        }
    }

    public void takePic(View v) {
        sheetDialog.showDialog();
    }

    public void showPicSourceDialog() {
        sheetDialog.showDialog();
    }

    public void onCheckChanged() {
        // ORs the check flags of all pictures. An empty list leaves export disabled.
        boolean checked = false;
        for (PicPrintBean bean : getData()) {
            checked |= bean.getCheck();
        }
        binding.setCanExport(checked);
    }

    public void refreshPicData() {
        hideLoading();
        PrintPhotoAdapter adapter = this.mPhotoPrintAdapter;
        List<PicPrintBean> newList = this.mPrintPhotoVm.picPrintList;
        // Removes the add-picture item so it is not mixed into the new data; updateAddItem runs
        // after the data is replaced.
        adapter.getData().remove(adapter.addItem);
        adapter.setDataAll(newList);
        adapter.updateAddItem();
        binding.setPicCounts(String.format(getString(R.string.home_piclistact_takepic_goon), mPhotoPrintAdapter.getDataSize(), 50));
        // Scrolling happens only when the list holds more than four entries, that is, more than
        // two grid rows. It targets the position equal to the list size, which brings the end of
        // the list into view.
        if (mPhotoPrintAdapter.getData().size() > 4) {
            // The cast and the assignment work because GridLayoutManager extends
            // LinearLayoutManager.
            LinearLayoutManager layoutManager = (GridLayoutManager) binding.rvPhotoList2Doc.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(mPhotoPrintAdapter.getData().size());
            }
        }
    }

    public void clearPicsOrShowMsg(boolean clear, String msg) {
        hideLoading();
        // With clear set, the list is emptied and the counter reset to 0. Otherwise only the
        // message is shown, and only while the fragment is attached to an activity. The export
        // error path uses the second branch.
        if (clear) {
            PrintPhotoAdapter adapter = this.mPhotoPrintAdapter;
            adapter.dataList.clear();
            adapter.notifyDataSetChanged();
            binding.setPicCounts(String.format(getString(R.string.home_piclistact_takepic_goon), 0, 50));
        } else {
            BaseActivity baseActivity = this.mActivity;
            if (baseActivity != null) {
                baseActivity.showMessage(msg, true);
            }
        }
    }

    public void removePicAndSetCount(int it, String countOfPics) {
        PrintPhotoAdapter adapter = this.mPhotoPrintAdapter;
        // An out-of-range index removes nothing, but the counter text is still set. For example,
        // removing index 1 from five pictures leaves four, so positions 1 to 3 are marked changed
        // because they moved up. Removing the last item skips that step, since the index then
        // equals the new size.
        if (it < adapter.dataList.size()) {
            adapter.dataList.remove(it);
            adapter.notifyItemRangeRemoved(it, 1);
            if (it != adapter.dataList.size()) {
                // items after the removed one shift their positions
                adapter.notifyItemRangeChanged(it, adapter.dataList.size() - it);
            }
            // Once the list is empty, a full refresh redraws the whole list.
            if (adapter.dataList.size() == 0) {
                adapter.notifyDataSetChanged();
            }
            adapter.updateAddItem();
        }
        binding.setPicCounts(countOfPics);
    }

    @Override
    public void onItemSelected(int source, int dataType) {
        PhotoListVm photoListVm = this.mPrintPhotoVm;
        BaseActivity baseActivity = this.mActivity;
        int dataSize = mPhotoPrintAdapter.getDataSize();
        EventLogger.log("PrintPhotoVm openAlbumOrCamera selected ", dataSize);
        // At 50 pictures neither picker opens. Source 0 opens the image picker and any other value
        // opens the camera; the current count is passed along to both.
        if (dataSize != 50) {
            if (source == 0) {
                photoListVm.openImagePicker(this, dataSize);
            } else {
                photoListVm.openCamera(baseActivity, dataSize);
            }
        }
    }

    public void doExport() {
        startExport(true);
    }

    public void doExportNoAction() {
        startExport(false);
    }

    /**
     * it is the animator reporting the value and va is the one whose listeners are removed. The
     * value is in dp and is converted to pixels for the panel height. When it reaches exactly 1
     * dp, the export panel is hidden and the listeners are detached.
     */
    public void hideExportAnimUpdate(ValueAnimator va, ValueAnimator it) {
        int value = (int) it.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = binding.llExport.getLayoutParams();
        layoutParams.height = (int) DensityUtils.dpToPx(value);
        binding.llExport.setLayoutParams(layoutParams);
        if (value == 1) {
            binding.setShowExport(false);
            va.removeAllUpdateListeners();
        }
    }

    public void showExportAnimUpdate(ValueAnimator va, ValueAnimator it) {
        int value = (int) it.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = binding.llExport.getLayoutParams();
        layoutParams.height = (int) DensityUtils.dpToPx(value);
        binding.llExport.setLayoutParams(layoutParams);
        // 56 dp is the end of the show animation, where the listeners are detached and the panel
        // keeps its height.
        if (value == 56) {
            va.removeAllUpdateListeners();
        }
    }

    public final void startExport(boolean action) {
        // getCanExport is null until onCheckChanged has run at least once, so null is treated the
        // same as false.
        if (binding.getCanExport() == null) {
            showToast(R.string.home_print_photo_doc_act_export_choose);
            return;
        }
        if (!binding.getCanExport()) {
            showToast(R.string.home_print_photo_doc_act_export_choose);
            return;
        }
        if (exportDialog == null) {
            exportDialog = new ExportDialog();
        }
        exportDialog.setOnExportListener(new ExportDialog.OnExportListener() {
            @Override
            public void onExport() {
                exportDialog.dismiss();
                showLoading();
                setLoadingText(R.string.home_common_export_loading);
                // The view model writes the checked data to the emitter, and RxSchedulers sets the
                // threads. Success only hides loading. Failure goes through clearPicsOrShowMsg,
                // which hides loading and shows an error without clearing the list. The
                // subscription is stored in observerLog on the view model.
                mPrintPhotoVm.observerLog = Observable.<String>create(emitter -> mPrintPhotoVm.exportPdfToDocuments(getData(), emitter))
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(path -> hideLoading(), e -> clearPicsOrShowMsg(false, getString(R.string.home_common_export_album_error)));
            }
        });
        // The dialog is shown on the activity's fragment manager with no tag.
        exportDialog.show(mActivity.getSupportFragmentManager(), null);
    }
}
