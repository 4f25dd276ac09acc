/*
 * Shows the detail entries of one print record passed in through the intent, loading them by the
 * record's serial number into a pull-to-refresh list, and lets the user open a full-screen photo
 * preview. initView reads the record, sets up the list and starts a refresh. onRefresh builds a
 * RecordDetailQuery and passes each response to the view model's parseDetail and a
 * RecordDetailObserver. Results come back on the event bus channel "print_record_detail_observer",
 * where PrintEventObserver either fills the adapter from the view model or shows an error.
 * onDestroy removes that channel again.
 */
package com.velbedex.personal.activity;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.velbedex.personal.R;
import com.velbedex.personal.bean.BoxEventBean;
import com.velbedex.personal.viewmodel.PrintRecordDetailVm;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.beauty.preview.PhotoPreviewLayout;
import com.pelmebex.beauty.preview.PreviewPhoto;
import com.pelmebex.datasql.bean.PrintRecordBean;

import dagger.hilt.android.AndroidEntryPoint;

import f.f.a.i.m_2;
import f.f.a.i.q.n_2;

import g.a0.s;

import shared.app.graphql.RecordDetailQuery;
import shared.app.personal.adapter.PrintRecordDetailAdapter;
import shared.app.personal.base.BaseViewModelActivity;
import shared.app.personal.databinding.PersonalActRecordDetailBinding;
import shared.app.personal.observer.RecordDetailObserver;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.network.ApiClient;
import shared.core.recycler.WrapperAdapter;
import com.pelmebex.recycleview.interfaces.OnRefreshListener;
import shared.core.ui.photo.OnPhotoLoadListener;
import app.shared.common.util.EventLogger;

@Route(path = "/personal/PrintRecordDetailAct")
@AndroidEntryPoint
public class PrintRecordDetailAct extends BaseViewModelActivity<PersonalActRecordDetailBinding> implements View.OnClickListener, OnRefreshListener, PrintRecordDetailAdapter.OnPhotoPreviewListener {
    /**
     * Read from the "ket_record" intent extra; the list is only set up and refreshed when it is
     * present.
     */
    public PrintRecordBean record;
    public PrintRecordDetailAdapter previewAdapter;
    /**
     * Holds the parsed results, records and isNameValid, that PrintEventObserver reads when the
     * bus reports a loaded detail.
     */
    public PrintRecordDetailVm viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.personal_act_record_detail;
    }

    @Override
    public View getTopView() {
        return binding.topView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(PrintRecordDetailVm.class);
        // Registered with this activity as lifecycle owner and before the record check, so the
        // channel exists even when no record was passed.
        EventBus.getDefault().with("print_record_detail_observer", BoxEventBean.class).observe(this, new PrintEventObserver());

        record = (PrintRecordBean) getIntent().getSerializableExtra("ket_record");

        binding.titleBar.backButton.setOnClickListener(this);
        binding.titleBar.titleText.setText(R.string.personal_historydetailact_title);

        // Without a record the screen shows only its title bar, and no list setup or request
        // happens.
        if (record == null) {
            return;
        }

        binding.setRecordName(record.getName());
        binding.setCreateTime(record.getCreatedTime());
        binding.previewLayout.setOnPhotoLoadListener(GlideImageLoader.get());
        binding.recyclerView.setEmptyView(binding.emptyView);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.recyclerView.getContext()));
        previewAdapter = new PrintRecordDetailAdapter(this);
        previewAdapter.setOnPhotoPreviewListener(this);
        WrapperAdapter adapter = new WrapperAdapter(previewAdapter);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setOnRefreshListener(this);
        // Load-more is switched off, so onRefresh is the only loading path for this list.
        binding.recyclerView.setLoadMoreEnabled(false);
        binding.recyclerView.startRefresh();
    }

    @Override
    public void onRefresh() {
        binding.recyclerView.prepareRefresh();
        PrintRecordDetailVm vm = viewModel;
        // The query is keyed by the record's serial number.
        String sn = record.getSn();
        RecordDetailQuery.Builder queryBuilder = RecordDetailQuery.builder();
        queryBuilder.sn = sn;
        n_2.a(sn, "sn == null");
        RecordDetailQuery query = new RecordDetailQuery(queryBuilder.sn);
        j.a.n_2 request = s.i(vm.getApolloApi().b(query));
        ApiClient client = ApiClient.getClient();
        // parseDetail runs inside the stream, so RecordDetailObserver receives parsed output. The
        // subscription is stored on the view model in observerLog, not on the activity.
        vm.observerLog = (j.a.a0.b) EventLogger.compose(EventLogger.attachClient(client, request).map(response -> vm.parseDetail((m_2) response)))
                .subscribeWith(new RecordDetailObserver(vm));
    }

    /**
     * Takes a View so it can serve as a click handler; it reruns the same refresh path as a pull
     * gesture.
     */
    public void loadDetailData(View view) {
        binding.recyclerView.startRefresh();
    }

    /**
     * status 0 prepares the preview and loads the image; status 1 runs the opening animation from
     * the touch point (x, y); other values do nothing. Status 0 has to come first, because status
     * 1 uses previewPhoto without a null check.
     */
    public void showPhotoPreview(String photo, int status, float x, float y) {
        if (status == 0) {
            // Show the preview and load the photo into it
            PhotoPreviewLayout previewLayout = binding.previewLayout;
            Uri uri = Uri.parse(photo);
            // The PreviewPhoto child is created once and reused; -1 for both sizes is
            // MATCH_PARENT, so it fills the preview layout.
            if (previewLayout.previewPhoto == null) {
                (previewLayout.previewPhoto = new PreviewPhoto(previewLayout.getContext())).setOnDismissListener(previewLayout);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
                previewLayout.previewPhoto.setLayoutParams(params);
                previewLayout.addView(previewLayout.previewPhoto);
            }
            // Clearing the drawable keeps the previous photo from showing while the new one loads.
            previewLayout.previewPhoto.setImageDrawable(null);
            OnPhotoLoadListener listener = previewLayout.photoLoadListener;
            // Loading only happens when a load listener is set, as initView does with
            // GlideImageLoader. If its tryLoad returns false, Glide loads the URI straight into
            // the preview.
            if (listener != null) {
                Activity context = (Activity) previewLayout.getContext();
                PreviewPhoto previewPhoto = previewLayout.previewPhoto;
                if (!((GlideImageLoader) listener).tryLoad(context, uri)) {
                    Glide.with(context).load(uri).into(previewPhoto);
                }
            }
        } else if (status == 1) {
            // Animate the preview in from the touched point
            PhotoPreviewLayout previewLayout = binding.previewLayout;
            previewLayout.previewPhoto.setHasTouchRight(true);
            // With the pivot at the touched point, the 0.5-to-1 scale grows out of it. Example: a
            // touch at (200, 600) anchors the growth there while alpha and mask fade from 0 to 1
            // together over 400 ms.
            previewLayout.setPivotX(x);
            previewLayout.setPivotY(y);
            previewLayout.scaleAnimator.setFloatValues(0.5F, 1.0F);
            previewLayout.alphaAnimator.setFloatValues(0.0F, 1.0F);
            previewLayout.maskAnimator.setFloatValues(0.0F, 1.0F);
            (previewLayout.animatorSet = new AnimatorSet()).setDuration(400L);
            previewLayout.animatorSet.playTogether(previewLayout.alphaAnimator, previewLayout.maskAnimator, previewLayout.scaleAnimator);
            previewLayout.animatorSet.start();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible preview is closed first
        PhotoPreviewLayout previewLayout = binding.previewLayout;
        // A non-zero alpha counts as the preview being open, so back hides the preview instead of
        // leaving the screen.
        if (previewLayout.getAlpha() != 0.0F) {
            previewLayout.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Drops the bus channel registered in initView.
        EventBus.getDefault().remove("print_record_detail_observer");
        super.onDestroy();
    }

    @Override
    public byte getStatusBarStyle() {
        return 3;
    }

    public class PrintEventObserver implements Observer {
        @Override
        public void onChanged(Object event) {
            PrintEventBean printEventBean = (BoxEventBean) event;
            // Tag 80 fills the adapter from the view model's parsed results; tag 81 shows the
            // event's error message. Both end the refresh with 1000 passed to finishRefresh, and
            // other tags are ignored.
            switch (printEventBean.getEventTag()) {
                case 80: {
                    binding.recyclerView.finishRefresh(1000);
                    previewAdapter.setPrintDoc(viewModel.isNameValid);
                    previewAdapter.setData(viewModel.records);
                    break;
                }
                case 81: {
                    showTip(printEventBean.getErrorMsg(), true);
                    binding.recyclerView.finishRefresh(1000);
                    break;
                }
            }
        }
    }
}
