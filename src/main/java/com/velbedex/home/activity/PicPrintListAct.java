/*
 * Shows the queue of photos to print at one paper size, or in A4 template mode, and lets the user
 * add, edit, change copy counts, delete and submit them. initView reads "sizeType" and "title"
 * from the intent and builds the two-choice photo source sheet. It sets up a two-column grid
 * wrapped in WrapperAdapter, observes PrintEventBean events on the "piclist_observer" bus channel,
 * and then asks PicListVm to load saved photos. View-model results come back only as those events,
 * which PrintEventObserver applies to picAdapter. Picker, camera and editor screens report back
 * through onActivityResult, keyed by request codes 100, 101, 110, 111, 112 and 120.
 */
package com.velbedex.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.home.adapter.PicListAdapter;
import com.app.home.callback.CameraPermissionCallback;
import com.app.home.databinding.HomeActPiclistBinding;
import com.velbedex.home.R;
import com.velbedex.home.viewmodel.PicListVm;
import com.pelmebex.base.listener.OnButtonListener;
import com.pelmebex.base.dialog.GfdAskDialog;
import com.pelmebex.base.permission.PermissionUtils;
import com.lib.base.listener.RouteTouchListener;
import com.pelmebex.base.router.ActivityStarter;
import com.lib.base.util.PrintHelper;
import com.pelmebex.base.bus.EventBus;
import lib.app.sheet.SheetDialog;
import lib.app.sheet.adapter.SheetAdapter;
import lib.app.sheet.listener.SheetSelectListener;
import lib.shared.permission.PermissionRequest;
import com.pelmebex.imagepicker.ImagePicker;
import shared.core.recycler.WrapperAdapter;
import app.core.base.widget.GridItemDecoration;
import com.pelmebex.common.log.Logger2;
import com.pelmebex.common.version.VersionUtil;
import com.pelmebex.base.base.BaseModelActivity;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.dialog.bean.SheetItem;
import com.pelmebex.imagepicker.bean.ImageItem;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.pelmebex.recycleview.LRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片打印列表页面，模版打印列表
 */
@Route(path = "/home/PicPrintListAct")
public class PicPrintListAct extends BaseModelActivity<HomeActPiclistBinding, PicListVm>
        implements SheetSelectListener, View.OnClickListener, PicListAdapter.OnPicItemOptionListener {
    /**
     * Size key taken from the intent; it is passed to the view model for loading, building and
     * uploading, and into beans built for template capture.
     */
    public String sizeType;
    public PicListAdapter picAdapter;
    /**
     * Created on first use in showDeleteDialog and reused after that.
     */
    public GfdAskDialog deleteDialog;
	/**
     * 是否模版打印模式
     */
    public boolean pic2DocMode;

    /**
     * Order matters: index 0 is the gallery and index 1 is the camera, which is what
     * onItemSelected's position check relies on.
     */
    public List<SheetItem> sheetItems = new ArrayList<>();
    public SheetDialog sheetDialog;
    /**
     * The item most recently sent to an editor. Results for request codes 110 and 111 are written
     * into this object rather than looked up by the returned position, so onEditPic must set it
     * before navigating.
     */
    public PicPrintBean currentPic;

    @Override
    public int getLayoutId() {
        return R.layout.home_act_piclist;
    }

    @Override
    public View getContentView() {
        return binding.contentLayout;
    }

    @Override
    public byte getPageType() {
        return 3;
    }

    @Override
    public void onClick(View v) {
        // Apart from the title back arrow, the only view registered for clicks is the empty
        // layout's add-picture view, and that opens the source sheet.
        if (v.getId() == R.id.base_title_ll_left) {
            onBackPressed();
        } else {
            takePic(v);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the "piclist_observer" channel that initView registered, before the base class
        // tears down.
        EventBus.getDefault().remove("piclist_observer");
        super.onDestroy();
    }

    @Override
    public PicListVm createViewModel() {
        return new ViewModelProvider(this).get(PicListVm.class);
    }

    public void takePic(View view) {
        sheetDialog.showDialog();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        binding.setPiclist(this);
        sizeType = getIntent().getStringExtra("sizeType");
        String title = getIntent().getStringExtra("title");
        PicPrintTouchListener touchListener = new PicPrintTouchListener();
        // Template mode is chosen by comparing the title with the A4 template string, not by
        // sizeType. PicSizeChooseAct and PicToDocHintAct both send exactly that string.
        if (TextUtils.equals(title, getString(R.string.home_pic2docact_a4print))) {
            // A4模板打印
            pic2DocMode = true;
            // Only in template mode does the empty-state hint image route anywhere;
            // PicPrintTouchListener.getPath sends it to the hint page.
            binding.emptyLayout.hintImage.setOnTouchListener(touchListener);
        }

        binding.setShowDocTip(pic2DocMode);
        // 修改标题
        binding.titleBar.titleText.setText(title);
        binding.titleBar.leftLayout.setOnClickListener(this);
        // The apply button does not navigate directly. PicPrintTouchListener.onRoute starts the
        // upload for it instead.
        binding.applyButton.setOnTouchListener(touchListener);

        // 拍照弹窗
        sheetItems.add(new SheetItem("手机图库", R.color.base_blue_03, 1));
        sheetItems.add(new SheetItem("相机拍摄", R.color.base_blue_03, 1));
        SheetAdapter sheetAdapter = new SheetAdapter<>(context);
        sheetAdapter.setItemList(sheetItems);
        SheetDialog actionSheet = new SheetDialog(context);
        actionSheet.init();
        actionSheet.adapter = sheetAdapter;
        actionSheet.listener = this;
        actionSheet.titleView.setText(getString(R.string.home_piclistact_picfrom));
        actionSheet.titleGravity = 1;
        sheetDialog = actionSheet;

        // 用户没有图片获取点击
        View emptyView = findViewById(R.id.home_piclistact_empty);
        binding.emptyLayout.addPicView.setOnClickListener(this);

        // 照片列表
        binding.recyclerView.setEmptyView(emptyView);
        LRecyclerView recyclerView = binding.recyclerView;
        Context listContext = recyclerView.getContext();
        // Two columns, with the same dp_10 spacing used horizontally and vertically.
        GridLayoutManager manager = new GridLayoutManager(listContext, 2);
        int spacingRes = R.dimen.dp_10;
        int colorRes = R.color.base_transparent;
        Resources resources = listContext.getResources();
        int dividerColor = ContextCompat.getColor(listContext, colorRes);
        int horizontalSpacing = resources.getDimensionPixelSize(spacingRes);
        int verticalSpacing = resources.getDimensionPixelSize(spacingRes);
        GridItemDecoration.GridItemDecorationBuilder decorationBuilder = new GridItemDecoration.GridItemDecorationBuilder(listContext);
        decorationBuilder.setHorizontalSpacing(horizontalSpacing);
        decorationBuilder.setVerticalSpacing(verticalSpacing);
        GridItemDecoration decoration = new GridItemDecoration(decorationBuilder);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        picAdapter = new PicListAdapter(this);
        picAdapter.setOnPicItemOptionListener(this);
        WrapperAdapter loadMoreWrapper = new WrapperAdapter(picAdapter);
        binding.recyclerView.setAdapter(loadMoreWrapper);
        // Pull-to-refresh and load-more are off, so list content arrives only through view-model
        // events and activity results.
        binding.recyclerView.setPullRefreshEnabled(false);
        binding.recyclerView.setLoadMoreEnabled(false);
        // 加载打印事件观察者
        EventBus.getDefault().with("piclist_observer", PrintEventBean.class)
                .observe(this, new PrintEventObserver());
        binding.recyclerView.refresh();
        // The saved list for this size is requested only after the observer is registered, so the
        // resulting load event is not missed.
        viewModel.loadDbPicList(sizeType);
    }

    /**
     * Despite its name, this only scrolls to the last entry, and only when there are more than 4
     * entries. For example, 6 entries scroll to position 5; 4 or fewer entries do nothing.
     */
    public final void updateGridSpan() {
        if (picAdapter.getData().size() > 4) {
            GridLayoutManager manager = (GridLayoutManager) binding.recyclerView.getLayoutManager();
            manager.scrollToPosition(picAdapter.getData().size() - 1);
        }
    }

    @Override
    public void onItemSelected(int position, int picNums) {
        // 51 entries means the 50-photo cap has been reached (the list is one longer than its
        // photo count), so no picker opens.
        if (picAdapter.getItemCount() == 51) {
            return;
        }
        // Sets the picker limit from the current photo count. An empty adapter allows 50. With 11
        // entries (10 photos) the limit is 50 - (11 - 1) = 40.
        if (picAdapter.getItemCount() == 0) {
            //当照片列表为空时，最多可选50张图片
            ImagePicker.getInstance().setSelectLimit(50);
        } else {
            //当照片列表中有照片时，选中图片为50 - 照片列表size + 1（空图片按钮）
            ImagePicker.getInstance().setSelectLimit(50 - (picAdapter.getItemCount() - 1));
        }
        // Position 0 opens the gallery with request 100. The camera opens ImageGridActivity with
        // "TAKE" and request 101, but only if camera permission is already held. Otherwise a
        // permission request is configured and sent through FilePermissionAct with a
        // CameraPermissionCallback.
        if (position == 0) {
            new ActivityStarter(context)
                    .target(ImageGridActivity.class)
                    .startForResult(100);
        } else {
            // 拍照添加照片
            if (PermissionUtils.hasPermissions(this, PermissionUtils.CAMERA_PERMISSIONS)) {
                new ActivityStarter(context)
                        .target(ImageGridActivity.class)
                        .extra("TAKE", true)
                        .startForResult(101);
            } else {
                PermissionRequest request = PermissionRequest.get();
                request.reset();
                request.needSettings = true;
                request.rationale = getString(com.pelmebex.imagepicker.R.string.ip_str_no_camera_permission);
                request.permissions = PermissionUtils.CAMERA_PERMISSIONS;
                request.request(FilePermissionAct.class, new CameraPermissionCallback(this));
            }
        }
    }

    @Override
    public void onDeletePic(PicPrintBean item, int position) {
        showDeleteDialog(item, position);
    }

    @Override
    public void onCopyChange(PicPrintBean item, int position, boolean plus) {
        // The row is redrawn only when the view model returns true, so a refused copy change
        // leaves the row untouched.
        if (plus) {
            if (viewModel.addPicCopies(item)) {
                picAdapter.notifyItemChanged(position);
            }
        } else {
            if (viewModel.reducePicCopies(item)) {
                picAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onEditPic(PicPrintBean picPrintBean, int currentPosition) {
        // 图片编辑
        currentPic = picPrintBean;
        // Template edits use request 111 with "key_pic_way" false for an existing image. The
        // camera flow uses the same editor with true and request 112. Ordinary edits use
        // PicEditAct with request 110.
        if (pic2DocMode) {
            // A4模板打印，模板图片编辑页面
            ARouter.getInstance()
                    .build("/home/Pic2DocEditAct")
                    .withInt("picdataposition", currentPosition)
                    .withSerializable("key_image", picPrintBean)
                    .withBoolean("key_pic_way", false)
                    .navigation(this, 111);
        } else {
            // 普通图片编辑
            ARouter.getInstance()
                    .build("/home/PicEditAct")
                    .withInt("picdataposition", currentPosition)
                    .withSerializable("picdata", picPrintBean)
                    .navigation(this, 110);
        }
    }

    /**
     * 更新照片数量显示
     *
     * @param effectSize 照片列表中有效照片的数量
     */
    public final void updateSize(int effectSize) {
        // effectSize counts photos only, and both branches format against the 50-photo cap. At 0
        // or below, the print button is hidden and the plain take-picture text shows "0".
        Logger2.log("PicPrintListAct updateSize  size " + effectSize);
        //大于0时显示打印按钮
        boolean canPrint = effectSize > 0;
        binding.setCanPrint(canPrint);
        if (canPrint) {
            binding.setPicCounts(String.format(getString(R.string.home_piclistact_takepic_goon), effectSize, 50));
        } else {
            binding.setPicCounts(String.format(getString(R.string.home_piclistact_takepic), 0, 50));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the four corner coordinates, edited path and color from the returned bean into
        // currentPic. The returned position is used only to refresh that row; -1 means the extra
        // was absent, and nothing is applied.
        if (requestCode == 111) {
            // 模板打印页面图片编辑返回
            if (data == null) {
                return;
            }
            int currentIndex = data.getIntExtra("picdataposition", -1);
            PicPrintBean picPrintBean = (PicPrintBean) data.getSerializableExtra("key_image");
            if (currentIndex != -1) {
                currentPic.setLeftTopX(picPrintBean.getLeftTopX());
                currentPic.setLeftTopY(picPrintBean.getLeftTopY());
                currentPic.setRightTopX(picPrintBean.getRightTopX());
                currentPic.setRightTopY(picPrintBean.getRightTopY());
                currentPic.setLeftBottomX(picPrintBean.getLeftBottomX());
                currentPic.setLeftBottomY(picPrintBean.getLeftBottomY());
                currentPic.setRightBottomX(picPrintBean.getRightBottomX());
                currentPic.setRightBottomY(picPrintBean.getRightBottomY());
                currentPic.setEditedPath(picPrintBean.getEditedPath());
                currentPic.setColor(picPrintBean.getColor());
                // 刷新列表
                picAdapter.notifyItemChanged(currentIndex);
            }
        } else if (requestCode == 112) {
            // 模版打印页面拍摄返回
            if (data == null) {
                return;
            }
            PicPrintBean picPrintBean = (PicPrintBean) data.getSerializableExtra("key_image");
            // A new image from the template editor. An empty adapter gets a fresh one-item list;
            // otherwise the single-bean setData overload is used. The count is then refreshed
            // minus one and the list scrolled.
            if (picAdapter.getData().size() == 0) {
                List<PicPrintBean> picPrintBeans = new ArrayList<>();
                picPrintBeans.add(picPrintBean);
                picAdapter.setData(picPrintBeans);
            } else {
                picAdapter.setData(picPrintBean);
            }
            updateSize(picAdapter.getData().size() - 1);
            updateGridSpan();
        } else if (requestCode == 110) {
            // 普通图片编辑页返回
            if (data == null) {
                return;
            }

            // Only the edited file path comes back from the ordinary editor, and it is stored on
            // currentPic.
            String picPath = data.getStringExtra("picdata");
            int currentIndex = data.getIntExtra("picdataposition", -1);
            if (currentIndex != -1) {
                // 设置图片编辑后的路径
                currentPic.setEditedPath(picPath);
                // 刷新列表
                picAdapter.notifyItemChanged(currentIndex);
            }
        } else if (requestCode == 100) {
            // 相册选择图片后返回
            if (resultCode == 1004) {
                if (data == null) {
                    tip(R.string.home_piceditact_choose_pic_fail);
                    return;
                }
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (imageItems == null || imageItems.size() == 0) {
                    tip(R.string.home_piceditact_choose_pic_fail);
                    return;
                }
                // Passes the current list with the picks to the view model. The updated list comes
                // back later as a bus event, not as a return value.
                viewModel.buildPicData(picAdapter.getData(), imageItems, sizeType);
            }
        } else if (requestCode == 101) {
            // 相机拍摄后返回
            if (resultCode == 1004) {
                if (data == null) {
                    tip(R.string.home_piceditact_choose_pic_get_fail);
                    return;
                }
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (imageItems == null || imageItems.size() == 0) {
                    tip(R.string.home_piceditact_choose_pic_get_fail);
                    return;
                }
                // In template mode only the first captured image is used. It is wrapped in a
                // one-copy bean, using the content URI on Android Q and later or the file path
                // otherwise, and sent to the template editor. That editor's result returns through
                // the 112 branch.
                if (pic2DocMode) {
                    // 模板打印直接跳转模板图片编辑
                    ImageItem imageItem = imageItems.get(0);
                    // The content URI is used when VersionUtil.isAndroidQ() is true, otherwise the
                    // file path.
                    String serverPath = VersionUtil.isAndroidQ() ? imageItem.getUri().toString() : imageItem.getPath();
                    PicPrintBean picPrintBean = PicPrintBean.buildPicPrint(
                            serverPath, null, imageItem.getName(),
                            imageItem.getSize(), sizeType, PrintHelper.getPrinterType(this),
                            imageItem.getSelectTime(), 1);
                    ARouter.getInstance().build("/home/Pic2DocEditAct")
                            .withSerializable("key_image", picPrintBean)
                            .withBoolean("key_pic_way", true)
                            .navigation(this, 112);
                } else {
                    viewModel.buildPicData(picAdapter.getData(), imageItems, sizeType);
                }
            }
        } else if (requestCode == 120) {
            // 打印完成后返回上一页
            if (resultCode == RESULT_OK) {
                onBackPressed();
            }
        }
    }

    /**
     * 显示删除提示
     */
    private void showDeleteDialog(final PicPrintBean item, final int position) {
        // The dialog is built once, but the listener is replaced on every call, so onPositive
        // deletes the item and position from the latest tap. Negative does nothing beyond the
        // dialog's own handling.
        if (deleteDialog == null) {
            deleteDialog = new GfdAskDialog();
            deleteDialog.setContent(R.string.home_piclistact_del_sure);
            deleteDialog.setPositiveTxt(R.string.base_ok);
        }
        deleteDialog.setOnButtonListener(new OnButtonListener() {
            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive() {
                deleteDialog.dismissDialog();
                viewModel.deletePic(position, item);
            }
        });
        deleteDialog.showDialog(getSupportFragmentManager(), null);
    }

    /**
     * 显示图片来源弹框
     */
    @Override
    public void showSheet() {
        sheetDialog.showDialog();
    }

    /**
     * 打印事件数据监听
     */
    public class PrintEventObserver implements Observer {
        @Override
        public void onChanged(Object o) {
            PrintEventBean printEventBean = (PrintEventBean) o;
            // Event tags: -2 loads the list and scrolls, -3 loads without scrolling, -4 removes
            // one row, -6 shows an error, -5 shows loading text, and -16 opens the print screen.
            switch (printEventBean.getEventTag()) {
                case -2:
                    hideLoadingDialog();
                    loadPicList(printEventBean.getPicDataList());
                    updateGridSpan();
                    break;
                case -3:
                    hideLoadingDialog();
                    loadPicList(printEventBean.getPicDataList());
                    break;
                case -4:
                    picAdapter.remove(printEventBean.getItemIndex());
                    // More than one entry means at least one photo remains. For example, 3 entries
                    // show 2 of 50. A single leftover entry clears the adapter entirely.
                    boolean canPrint = picAdapter.getData().size() > 1;
                    binding.setCanPrint(canPrint);
                    if (canPrint) {
                        binding.setPicCounts(String.format(getString(R.string.home_piclistact_takepic_goon), picAdapter.getData().size() - 1, 50));
                    } else {
                        binding.setPicCounts(String.format(getString(R.string.home_piclistact_takepic), 0, 50));
                        picAdapter.clear();
                    }
                    break;
                case -6:
                    hideLoadingDialog();
                    showToast(printEventBean.getErrorMsg(), true);
                    break;
                case -5:
                    showLoadingDialog();
                    setLoadingText(printEventBean.getLoadText());
                    break;
                case -16:
                    hideLoadingDialog();
                    // The postcard comes from the event; this adds "print_type" and the view
                    // model's hasNeedReview flag, then opens it with request 120. The list is then
                    // cleared and passed back to loadPicList, which sets the emptied data again
                    // and updates the count with -1, showing the zero text.
                    printEventBean.getPostcard()
                            .withBoolean("print_type", true)
                            .withBoolean("print_result", viewModel.hasNeedReview)
                            .navigation(PicPrintListAct.this, 120);
                    picAdapter.clear();
                    loadPicList(picAdapter.getData());
                    break;
                default:
                    break;
            }
        }

        /**
         * 加载照片数据
         */
        public final void loadPicList(List<PicPrintBean> picList) {
            // An empty adapter has its data replaced; otherwise the new list is appended. The
            // displayed count is always the data size minus one.
            if (picAdapter.getData().isEmpty()) {
                picAdapter.setData(picList);
            } else {
                picAdapter.addData(picList);
            }
            updateSize(picAdapter.getData().size() - 1);
        }
    }

    /**
     * 路由跳转触摸监听
     */
    public class PicPrintTouchListener extends RouteTouchListener {
        /**
         * 页面路由跳转
         *
         * @param parentView 选中的父view
         */
        @Override
        public String getPath(View parentView) {
            // The hint image routes to the template hint page; every other view, in practice the
            // apply button, routes to the print-apply page.
            if (parentView.getId() == R.id.home_empty_iv_hint) {
                // 模板打印使用提示
                return "/home/PicToDocHintAct";
            }
            return "/home/ApplyPrintAct";
        }

        /**
         * 路由跳转创建
         *
         * @param parentView 选中的父View
         * @param postcard   路由跳转信息
         */
        @Override
        public void onRoute(View parentView, Postcard postcard) {
            // The apply button hands the postcard, the current list and sizeType to uploadPic
            // under a loading dialog. The hint image navigates right away with "pic2dochint" true,
            // so the hint page shows only a back button.
            if (parentView.getId() == R.id.home_piclistact_apply) {
                // 下一步打印，打印照片
                showLoadingDialog();
                setLoadingText(R.string.home_docprintlistact_printing);
                viewModel.uploadPic(postcard, picAdapter.getData(), sizeType);
            } else {
                postcard.withBoolean("pic2dochint", true).navigation();
            }
        }
    }
}
