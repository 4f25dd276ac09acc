/*
 * Shows the designs of one print record and lets the user reprint a single design or enlarge its
 * photo. loadData reads the record from the intent, subscribes to the
 * "print_record_detail_observer" bus channel, wires the list, and starts an automatic refresh.
 * Each refresh sends one of three GraphQL queries, chosen by the API variant in AppEnvironment,
 * through the view model. onChanged then fills the adapter on tag 80 or shows the error on tag 81.
 * A print tap goes through the shared confirm dialog to commitRecord, which sends ReprintMutation
 * for the current printer.
 */
package com.pelmebex.personal.activity.records

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import app.graphql.record.DesignListQuery as AlphaRecordDetailQuery
import app.graphql.alt.RecordDesignsQueryAlt as BetaRecordDetailQuery
import app.graphql.main.RecordDesignsQuery as MainRecordDetailQuery
import app.graphql.main.ReprintMutation
import com.api.graphql.input.PrintOptionInput as PrinterInput
import app.graphql.main.type.ReprintInput
import com.pelmebex.base.view.decoration.LinearItemDecoration
import com.pelmebex.base.bus.EventBus
import app.mango.base.common.AppEnvironment
import com.pelmebex.base.user.UserSession
import app.mango.base.listener.OnPhotoPreviewListener
import com.pelmebex.network.ApiClient
import app.mango.personal.adapter.RecordDetailAdapter
import app.mango.personal.observer.AlphaRecordObserver
import app.mango.personal.observer.BetaRecordObserver
import app.mango.personal.observer.MainRecordObserver
import app.mango.personal.observer.ReprintObserver
import support.rx.RxUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.autoburry.VdsAgent
import com.velbedex.personal.bean.BoxEventBean
import com.pelmebex.datasql.bean.PrintRecordBean
import com.pelmebex.datasql.bean.PrintRecordDetailBean
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.beauty.preview.PreviewPhoto
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.personal.R
import com.pelmebex.personal.viewmodel.PrintRecordDetailVm
import dagger.hilt.android.AndroidEntryPoint
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import com.pelmebex.personal.databinding.PersonalActRecordDetailsBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout

@AndroidEntryPoint
@Route(path = "/personal/PrintRecordDetailAct")
class RecordDetailAct : Hilt_RecordDetailAct<PersonalActRecordDetailsBinding>(), Observer<BoxEventBean?>,
    OnPhotoPreviewListener {
    override fun setLayoutId(): Int = R.layout.personal_act_record_details

    override fun setTopView(): View = mDataBind.personalRecordDetailActTitle.baseTitleRoot

    /**
     * Set once in loadData from the intent extra; stays null if the extra is missing or is not a
     * PrintRecordBean.
     */
    private var printRecord: PrintRecordBean? = null

    /**
     * The dialog is built on first use and kept for the activity's lifetime, so every print tap
     * shows this same instance.
     */
    private val askDialogLazy = lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setShowIcon(true)
            setNegativeStringId(R.string.base_cancle)
            setPositiveStringId(R.string.base_ok)
            setGetViewListener { content ->
                val text = content?.findViewById<TextView?>(R.id.base_tipdialog_content)
                text?.let {
                    it.text = getString(R.string.personal_historyact_print_again_hint)
                }
            }
        }
    }
    private val askDialog by askDialogLazy

    override fun loadData(savedInstanceState: Bundle?) {
        // The observer is bound to this activity's lifecycle, and onDestroy also removes the
        // channel by name.
        EventBus.getDefault().with("print_record_detail_observer", BoxEventBean::class.java).observe(this, this)

        // If this cast yields null, onRefreshRequest finds no sn and sends no query.
        printRecord = intent.getSerializableExtra("ket_record") as? PrintRecordBean

        mDataBind.personalRecordDetailActTitle.baseTitleBack.setOnClickListener(::onBackClick)
        mDataBind.personalRecordDetailActTitle.baseTitleText.setText(R.string.personal_historydetailact_title)

        mDataBind.personalRecordDetailActPreview.setOnPhotoLoadListener(GlideImageLoader.get())

        mDataBind.recordName = printRecord?.name
        mDataBind.createTime = printRecord?.createdTime

        val layoutManager = LinearLayoutManager(this)
        mDataBind.personalRecordDetailActList.layoutManager = layoutManager

        val decoration = LinearItemDecoration(this)
        // The divider paint is transparent, so the 10 only adds blank spacing between items.
        decoration.setDividerHeight(10)
        decoration.paint.setColor(ContextCompat.getColor(this, R.color.base_transparent))
        mDataBind.personalRecordDetailActList.addItemDecoration(decoration)

        recordAdapter = RecordDetailAdapter(this).also {
            it.setOnPhotoPreviewListener(this)
            // Each print tap rebinds the dialog's bottom-click listener to the tapped item, so a
            // confirmation always acts on the most recently tapped design.
            it.setOnPrintListener { data: PrintRecordDetailBean ->
                askDialog.setOnBottomClickListener {
                    // it is the Boolean from the dialog's bottom click and becomes commitRecord's
                    // again flag.
                    commitRecord(data, it)
                }
                askDialog.show(supportFragmentManager, null)
            }
        }
        mDataBind.personalRecordDetailActList.adapter = recordAdapter

        mDataBind.personalRecordDetailActRefresh.setOnRefreshListener(::onRefreshRequest)
        // Starts the first load without a manual pull: after a 200 ms delay the layout enters
        // refresh and calls onRefreshRequest.
        mDataBind.personalRecordDetailActRefresh.autoRefresh(200)
    }

    /**
     * The view model is created on first access and is scoped to this activity's ViewModelStore.
     */
    val viewModelLazy = ViewModelLazy(
        PrintRecordDetailVm::class,
        { viewModelStore },
        { defaultViewModelProviderFactory })
    private val mViewModel by viewModelLazy

    private var recordAdapter: RecordDetailAdapter? = null

    /**
     * Always dismisses the dialog first. Only a true again value sends the reprint, so a false
     * value just closes it.
     */
    private fun commitRecord(detail: PrintRecordDetailBean, again: Boolean) {
        askDialog.dismiss()
        if (again) {
            showLoading()
            setLoadingText(R.string.personal_historydetailact_commit_again)

            val viewModel = mViewModel
            // Reprint on the currently selected printer
            val printer = UserSession.currentPrinter
            // Only the second field, the current printer's sn, is set. If no printer is selected,
            // the value passed is null.
            val printerInput = PrinterInput(Input.absent(), Input.fromNullable(printer?.sn), Input.absent(), Input.absent(), Input.absent())
            val reprintInput = ReprintInput(Input.absent(), Input.fromNullable(detail.sn), Input.fromNullable(printerInput), Input.absent())
            val builder = ReprintMutation.builder()
            builder.input = reprintInput
            // This check runs after builder.input was assigned the non-null reprintInput, so it
            // cannot fail here.
            Utils.__checkNotNull(reprintInput, "input == null")
            val mutation = ReprintMutation(builder.input)
            val call = RxUtils.toObservable(viewModel.apolloApi.mutate(mutation))
            val client = ApiClient.getClient()
            // Keeping the subscription in observerLog gives the view model a handle to it. The
            // ReprintObserver callback is the only place that hides the loading view shown above.
            viewModel.observerLog = RxUtils.applySchedulers(RxUtils.bindClient(client, call))
                .subscribeWith(ReprintObserver { hideLoading() })
        }
    }

    private fun onRefreshRequest(it: RefreshLayout) {
        // Without a record sn, no query is sent.
        printRecord?.sn?.let { sn ->
            val viewModel = mViewModel
            // Each API variant has its own record detail query
            if (AppEnvironment.usesAlphaApi(viewModel.application())) {
                val builder = AlphaRecordDetailQuery.builder()
                builder.sn = sn
                Utils.__checkNotNull(sn, "sn == null")
                val query = AlphaRecordDetailQuery(builder.sn)
                val call = RxUtils.toObservable(viewModel.apolloApi.query(query))
                val client = ApiClient.getClient()
                // The map converts the raw response into view model data before the observer
                // receives it, so the observers get converted results rather than Apollo
                // responses.
                viewModel.observerLog = RxUtils.applyCookieCheckSchedulers(
                    RxUtils.applyNewWorkThreadSchedulers(client, call)
                        .map { response -> PrintRecordDetailVm.convertDesignList(viewModel, response) })
                    .subscribeWith(AlphaRecordObserver(viewModel))
            } else if (AppEnvironment.usesBetaApi(viewModel.application())) {
                val builder = BetaRecordDetailQuery.builder()
                builder.sn = sn
                Utils.__checkNotNull(sn, "sn == null")
                val query = BetaRecordDetailQuery(builder.sn)
                val call = RxUtils.toObservable(viewModel.apolloApi.query(query))
                val client = ApiClient.getClient()
                viewModel.observerLog = RxUtils.applyCookieCheckSchedulers(
                    RxUtils.applyNewWorkThreadSchedulers(client, call)
                        .map { response -> PrintRecordDetailVm.convertRecordDesignsAlt(viewModel, response) })
                    .subscribeWith(BetaRecordObserver(viewModel))
            } else {
                val builder = MainRecordDetailQuery.builder()
                builder.sn = sn
                Utils.__checkNotNull(sn, "sn == null")
                val query = MainRecordDetailQuery(builder.sn)
                val call = RxUtils.toObservable(viewModel.apolloApi.query(query))
                val client = ApiClient.getClient()
                viewModel.observerLog = RxUtils.applyCookieCheckSchedulers(
                    RxUtils.applyNewWorkThreadSchedulers(client, call)
                        .map { response -> PrintRecordDetailVm.convertRecordDesigns(viewModel, response) })
                    .subscribeWith(MainRecordObserver(viewModel))
            }
        }
    }

    override fun onBackPressed() {
        val preview = mDataBind.personalRecordDetailActPreview
        // A visible preview is closed first
        val success = if (preview.alpha != 0.0f) {
            preview.hide()
            true
        } else {
            false
        }
        if (!success) {
            super.onBackPressed()
        }
    }

    // category 0 shows the photo in the preview layer, 1 moves it
    override fun onPhotoPreview(
        map: String?,
        category: Int,
        widthPixels: Float,
        heightPixels: Float
    ) {
        // Categories other than 0 and 1 are ignored.
        when (category) {
            1 -> mDataBind.personalRecordDetailActPreview.updatePreview(
                widthPixels,
                heightPixels
            )
            0 -> {
                val preview = mDataBind.personalRecordDetailActPreview
                // The PreviewPhoto is created and added to the preview on the first category-0
                // call only. Later calls reuse it, and the preview itself listens for its
                // dismissal.
                var photo = preview.previewPhoto
                if (photo == null) {
                    photo = PreviewPhoto(preview.context)
                    preview.previewPhoto = photo
                    photo.setOnDismissListener(preview)
                    photo.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    preview.addView(photo)
                }
                // Clearing the drawable first keeps the previous photo from showing while the new
                // one loads.
                photo.setImageDrawable(null)
                // photoLoader is the GlideImageLoader set in loadData; map is passed through as
                // the photo source.
                preview.photoLoader?.loadPhoto(preview.context as Activity, map, photo)
            }
        }
    }

    override fun onChanged(value: BoxEventBean?) {
        when (value?.eventTag) {
            // Success: the refresh spinner stops, and the adapter gets the print document before
            // the record detail list.
            80 -> {
                mDataBind.personalRecordDetailActRefresh.finishRefresh()
                recordAdapter?.setPrintDoc(mViewModel.printDoc)
                recordAdapter?.setData(mViewModel.mRecordDetail)
            }
            81 -> {
                // Tag 81 only matches a non-null value, so the !! cannot throw here. The error
                // text is shown before the refresh is finished.
                tipSad(value!!.errorMsg, true)
                mDataBind.personalRecordDetailActRefresh.finishRefresh()
            }
        }
    }

    override fun onDestroy() {
        // Removing the channel before super.onDestroy matches the named subscription made in
        // loadData.
        EventBus.getDefault().remove("print_record_detail_observer")
        super.onDestroy()
    }

    private fun onBackClick(view: View) {
        // Reports the click to the analytics agent before the back handling, so a visible preview
        // is closed first, just as with the system back key.
        VdsAgent.lambdaOnClick(view)
        onBackPressed()
    }
}
