/*
 * Takes the photos passed in the launch intent, loads mosaic templates for the chosen page size
 * through an Apollo query, and lays the photos into the slots of the first template. The user can
 * then switch template, remove or add photos, and print. Integer status codes on
 * appendVm.resultLiveData drive onChanged. Printing runs in order: the tap builds a composite file
 * off the main thread, code 3 starts printVm.uploadAndPrint, and printEvent reaches
 * PrintResultObserver. That observer opens the result page with request 103, and onActivityResult
 * closes this page when it returns.
 */
package com.velbedex.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.internal.Utils;
import com.velbedex.graphql.MosaicTemplateQuery;
import com.velbedex.home.R;
import com.velbedex.home.adapter.PhotoAdapter;
import com.velbedex.home.adapter.TemplateAdapter;
import com.velbedex.home.bean.MosaicTemplateBean;
import com.velbedex.home.databinding.HomeActPhotoAppendListBinding;
import com.velbedex.home.viewmodel.PhotoAppendVm;
import com.velbedex.home.viewmodel.PhotoPrintVm;
import com.velbedex.home.viewmodel.PrintPicObserver;
import com.velbedex.home.viewmodel.TemplateListObserver;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.listener.PostcardTouchListener;
import com.pelmebex.base.router.ActivityStarter;
import com.pelmebex.beauty.model.ItemLocation;
import com.pelmebex.beauty.zac.ZacLayout;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.imagepicker.ImagePicker;
import com.pelmebex.imagepicker.ui.ImageGridActivity;
import com.pelmebex.network.ApiClient;
import app.base.rx.RxSchedulers;

import com.apollographql.apollo.rx2.Rx2Apollo;
import support.rx.RxUtils;
import core.tools.kit.text.check.ValueUtils;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * 手机版相册续接页面
 */
@AndroidEntryPoint
@Route(path = "/home/PhotoAppendEditAct")
public class PhotoAppendEditAct extends Hilt_PhotoAppendEditAct<HomeActPhotoAppendListBinding> implements TemplateAdapter.OnTemplateClickListener, View.OnClickListener, Observer, PhotoAdapter.OnItemRemoveListener {

    /**
     * Created in initData and holds the page state (size type, canvas size, photos, templates,
     * pending postcard) that every callback below reads.
     */
    public PhotoAppendVm appendVm;
    /**
     * Stays null until the first print tap creates it, so its event observer is registered only
     * once.
     */
    public PhotoPrintVm printVm;

    /**
     * Injected by Hilt; this one adapter instance receives slot locations and photos and is
     * attached to the ZacLayout.
     */
    @Inject
    public PhotoAdapter photoAdapter;
    /**
     * Built only when code 1 arrives, so it is null before the template list has loaded.
     */
    public TemplateAdapter templateAdapter;

    @Override
    public View getContentView() {
        return binding.layoutContent;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initData(Bundle savedInstanceState) {
        appendVm = new ViewModelProvider(this).get(PhotoAppendVm.class);

        TextView tvTitle = binding.titleBar.tvTitle;
        Intent intent = getIntent();
        appendVm.extra = intent.getStringExtra("key_title");
        appendVm.sizeType = intent.getStringExtra("key_size_type");
        // The intent must carry photo_list, since size() is called on it directly; templateKey
        // becomes the number of photos passed in.
        appendVm.templateKey = (appendVm.printPhotos = intent.getParcelableArrayListExtra("photo_list")).size();
        // Only the exact size type _a4_append selects the A4 key; any other value, including null,
        // falls back to mosaic.
        appendVm.prefix = TextUtils.equals(appendVm.sizeType, "_a4_append") ? "mosaic_a4" : "mosaic";
        appendVm.parsedTemplates = new ArrayList<>();
        appendVm.templatesByDomCount = new HashMap<>();
        // Keys 1 through 9 each start with an empty list, so lookups for those counts never return
        // null.
        for (int i = 1; i < 10; i++) {
            appendVm.templatesByDomCount.put(i, new ArrayList<>());
        }
        // 输出画布尺寸：宽、高
        float[] printSize;
        // Same test as the prefix, so canvas size and template set always match: A4 gives 2520 by
        // 3564, anything else 1300 by 1950.
        if (TextUtils.equals(appendVm.sizeType, "_a4_append")) {
            printSize = new float[]{2520.0F, 3564.0F};
        } else {
            printSize = new float[]{1300.0F, 1950.0F};
        }
        appendVm.pageWidth = printSize[0];
        appendVm.pageHeight = printSize[1];
        tvTitle.setText(appendVm.extra);

        // Only the back icon uses this activity as its click listener, which is why onClick just
        // goes back.
        binding.titleBar.ivBack.setOnClickListener(this);
        //各种回调数据处理
        appendVm.resultLiveData.observe(this, this);
        //模板加载
        showLoading();
        setLoadingText(R.string.home_photo_append_act_load_template);
        MosaicTemplateQuery.Builder builder = MosaicTemplateQuery.builder();
        // prefix is always one of the two constants set above, so this check cannot fail here.
        Utils.checkNotNull(builder.key = appendVm.prefix, "key == null");
        MosaicTemplateQuery query = new MosaicTemplateQuery(builder.key);
        Observable templateCall = Rx2Apollo.from(appendVm.repository.query(query));
        ApiClient client = ApiClient.getClient();
        // Each response is turned into templates by parseTemplates on the scheduler helpers'
        // threads, and the subscription is kept in observerLog, which the later print job
        // overwrites.
        appendVm.observerLog = (Disposable) RxUtils.applySchedulers(RxUtils.bindClient(client, templateCall)
                .map(response -> appendVm.parseTemplates((Response) response)))
                .subscribeWith(new TemplateListObserver(appendVm));

        //提交打印
        binding.tvPrint.setOnTouchListener(new PostcardTouchListener() {
            @Override
            public String getRoutePath(View view) {
                return "/home/ApplyPrintAct";
            }

            @Override
            public void onLinkClick(View v, Postcard postcard) {
                showLoading();
                setLoadingText(R.string.home_photo_append_act_commit_print);
                // Created on the first tap only; later taps reuse this view model and the observer
                // added here.
                if (printVm == null) {
                    printVm = new ViewModelProvider(PhotoAppendEditAct.this).get(PhotoPrintVm.class);
                    printVm.printEvent.observe(PhotoAppendEditAct.this, new PrintResultObserver());
                    printVm.setSizeType(appendVm.sizeType);
                }
                PhotoAppendVm vm = appendVm;
                ZacLayout zacLayout = binding.zacLayout;
                PhotoAdapter adapter = photoAdapter;
                // Stored so that when code 3 arrives onChanged can hand the same postcard to
                // uploadAndPrint.
                vm.templatePostcard = postcard;
                // 在后台把拼图布局生成打印图片
                vm.observerLog = Observable.<File>create(emitter -> vm.saveComposite(zacLayout, adapter, emitter))
                        .compose(RxSchedulers.ioToMain())
                        .subscribeWith(new PrintPicObserver(vm));
            }
        });
    }

    /**
     * 打印完回调数据
     */
    public class PrintResultObserver implements Observer {

        /**
         * Handles only tags -16 and -6; any other tag leaves the loading state as it is.
         */
        @Override
        public void onChanged(Object o) {
            PrintEventBean bean = (PrintEventBean) o;
            switch (bean.getEventTag()) {
                //打印任务提交完成
                case -16:
                    hideLoading();
                    boolean result = ValueUtils.isTrue(bean.getValue());
                    // Request code 103 makes onActivityResult finish this page with RESULT_OK when
                    // the result page returns; print_result carries whether the bean value counted
                    // as true.
                    bean.getPostcard()
                            .withBoolean("print_type", true)
                            .withBoolean("print_result", result)
                            .navigation(PhotoAppendEditAct.this, 103);
                    break;
                //打印出错
                case -6:
                    hideLoading();
                    showMessage(bean.getErrorMsg(), false);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_act_photo_append_list;
    }

    @Override
    public byte getPageType() {
        return 3;
    }

    @Override
    public void onChanged(Object o) {
        // Codes come from appendVm.resultLiveData: 1 templates loaded, -2 load failed, 2 fatal error,
        // 3 print picture ready.
        switch ((int) o) {
            //获取模板列表成功
            case 1:
                hideLoading();
                // Set up fresh on each code 1, with a new adapter replacing any earlier one.
                binding.rvTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                templateAdapter = new TemplateAdapter(this, this);
                templateAdapter.setData(appendVm.getTemplateList());
                binding.rvTemplate.setAdapter(templateAdapter);
                List<MosaicTemplateBean> templateList = templateAdapter.getData();
                // With no templates the photo layout stays unset and only the empty template list
                // shows.
                if (!templateList.isEmpty()) {
                    photoAdapter.setOnItemRemoveListener(this);
                    appendVm.loadPagePhoto(this, templateList.get(0).getImageUrl(), binding.zacLayout, true);
                    // 按输出尺寸换算第一个模板中各照片的位置
                    MosaicTemplateBean template = templateList.get(0);
                    ZacLayout zacLayout = binding.zacLayout;
                    ArrayList<ItemLocation> locations = new ArrayList<>();
                    List<MosaicTemplateBean.TemplatesDomBean> domList = template.getTemplatesDomList();
                    // Template coordinates are scaled per axis to the output canvas: on an A4 page
                    // 2520 wide with a template 840 wide, scaleX is 3, so a slot at left 100 and
                    // width 200 lands at 300 and 600.
                    float scaleX = appendVm.pageWidth / template.getWidth();
                    float scaleY = appendVm.pageHeight / template.getHeight();
                    for (MosaicTemplateBean.TemplatesDomBean dom : domList) {
                        locations.add(new ItemLocation(dom.getWidth() * scaleX, dom.getHeight() * scaleY,
                                dom.getLeft() * scaleX, dom.getTop() * scaleY));
                    }
                    // layoutSize is changed in place to the canvas size, truncated to whole
                    // pixels, before locations and photos are set and the adapter is attached.
                    Point layoutSize = photoAdapter.layoutSize;
                    layoutSize.x = (int) appendVm.pageWidth;
                    layoutSize.y = (int) appendVm.pageHeight;
                    photoAdapter.setItemLocations(locations);
                    photoAdapter.setPhotoList(appendVm.printPhotos);
                    zacLayout.setAdapter(photoAdapter);
                }
                break;
            //加载模板列表失败
            case -2:
                hideLoading();
                appendVm.showTemplates(this, templateAdapter, photoAdapter, binding.zacLayout);
                break;
            case -1:
                hideLoading();
                break;
            case 2:
                hideLoading();
                showMessage(appendVm.errorMsg, false);
                onBackPressed();
                break;
            //直接调用打印
            case 3:
                // Relies on printVm having been made in onLinkClick before the composite job
                // started; null is passed as the second argument.
                printVm.uploadAndPrint(this, null, appendVm.templatePostcard, appendVm.getPrintPic());
                break;
        }
    }

    @Override
    public void onTemplateClick(MosaicTemplateBean template, int pos) {
        // Clears every currently selected item and refreshes each changed row, so only the clicked
        // template is selected afterwards.
        List<MosaicTemplateBean> data = templateAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            MosaicTemplateBean item = data.get(i);
            if (item.isSelected()) {
                item.setSelected(false);
                templateAdapter.refreshItem(i);
            }
        }
        template.setSelected(true);
        templateAdapter.refreshItem(pos);
        // Passes false here, where the first load in onChanged passes true; the slots are then
        // laid out again for the new template.
        appendVm.loadPagePhoto(this, template.getImageUrl(), binding.zacLayout, false);
        appendVm.layoutItems(template, photoAdapter);
    }

    @Override
    public void onPrintClick(int pos, PicPrintBean item) {
        // Called by PhotoAdapter when a photo is removed; the view model updates both adapters and
        // the layout together.
        appendVm.removePhoto(this, pos, templateAdapter, photoAdapter, binding.zacLayout);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the GrowingIO agent before going back.
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 is the print result page opened from PrintResultObserver; returning from it ends
        // this page whatever result code it gave.
        if (requestCode == 103) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Any other request, such as the picker started with 100 in takePic, goes to the view
        // model with a loading message shown; data may be null.
        showLoading();
        setLoadingText(R.string.home_common_process_photo);
        appendVm.onResult(requestCode, data);
    }

    public void takePic(View view) {
        // 最多可再选的张数
        ImagePicker.getInstance().setSelectLimit(9 - appendVm.templateKey);
        // The limit is 9 minus templateKey, so 4 starting photos allow 5 more; request code 100
        // brings the picks back through onActivityResult.
        ActivityStarter starter = new ActivityStarter(this);
        starter.target(ImageGridActivity.class);
        starter.startForResult(100);
    }
}
