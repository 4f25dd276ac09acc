/*
 * Shows one textbook chapter resource and feeds every update from two sources into a single
 * handler. In loadData the activity registers itself on the "topic_detail" event channel and on
 * the exercise LiveData, connects the exercise request and copies the launch extras into vmWs. It
 * then wires the toolbar and bottom bar and asks for the first exercise. onChanged branches on the
 * event tag: one tag starts a GraphQL detail query, another fills the views from
 * topicDetailVm.libResource, others hide the loading view or open the result dialog. onDestroy
 * removes both registrations made in loadData.
 */
package com.pelmebex.topic.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.config.DisplayStyle
import com.pelmebex.base.config.ResourceType
import com.pelmebex.base.dialog.CommonTipWithIconDialog
import com.pelmebex.base.dialog.pop.PopCollectionDialog
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.base.vm.CollectionVm
import com.pelmebex.base.vm.TopicDetailMapFunc
import com.pelmebex.base.vm.TopicDetailSubscriber
import com.pelmebex.base.vm.TopicDetailVm
import com.pelmebex.graphql.QueryRequest
import com.pelmebex.network.ApiClient
import com.apollographql.apollo.api.Input
import com.pelmebex.topic.databinding.TpActTextbookChapterDetailBinding
import support.rx.RxUtils
import com.pelmebex.topic.R
import com.pelmebex.topic.viewmodel.ExerciseWsVm
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Implements Observer<PrintEventBean?> so that one onChanged handles events from both the event
 * bus channel and vmWs.mExerciseLive.
 */
@AndroidEntryPoint
@Route(path = "/tp/TextbookChapterDetailAct")
class TextbookChapterDetailAct : Hilt_TextbookChapterDetailAct<TpActTextbookChapterDetailBinding>(), Observer<PrintEventBean?> {
    /**
     * Injected popup that lets the user toggle the collected state; it is reused for every toolbar
     * click.
     */
    @Inject
    lateinit var pop: PopCollectionDialog
    private val vmWs: ExerciseWsVm by viewModels()
    /**
     * Holds the current resource id and its loaded libResource; the toolbar and bottom-bar click
     * handlers read it when they run, so they use whatever detail has loaded by then.
     */
    internal val topicDetailVm: TopicDetailVm by viewModels()
    internal val collectionVm: CollectionVm by viewModels()
    /**
     * Built once on first use and reused for each result event; it cannot be cancelled, so its
     * bottom button, which triggers a back press, is the way to dismiss it.
     */
    private val resultDialog: CommonTipWithIconDialog by lazy {
        val dialog = CommonTipWithIconDialog()
        dialog.setContentLayout(com.pelmebex.base.R.layout.dlg_dialog_text_tip)
        dialog.isCancelable = false
        dialog.setOnBottomClickListener {
            onBackPressed()
        }
        dialog
    }

    override fun setLayoutId(): Int {
        return R.layout.tp_act_textbook_chapter_detail
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Observed with this activity as lifecycle owner; the same registration is removed again
        // in onDestroy.
        EventBus.getDefault().with("topic_detail", PrintEventBean::class.java).observe(this, this)
        vmWs.mExerciseLive.observe(this, this)
        // Local copies make sure that, inside the apply block where vmWs is the receiver, these
        // names resolve to the activity's intent and lifecycle and not to a member of vmWs.
        val intent = intent
        val lifecycle = lifecycle
        vmWs.apply {
            // The token from the current session is passed as a "user_token=" string together with
            // the activity lifecycle and the view model's callback.
            request.connect("user_token=${UserSession.authToken}", lifecycle, callback)
            title = intent.getStringExtra("key_title")
            itemId = intent.getStringExtra("resource_itemid")
            resourceName = intent.getStringExtra("key_resource_name")
            tabId = intent.getStringExtra("tab_id")
        }
        mDataBind.pager.indicatorView = mDataBind.indicator
        mDataBind.bottomBar.changeTestpaperButton.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.mipmap.base_icon_loop_refresh,
            0,
            0
        )
        mDataBind.bottomBar.changeTestpaperButton.text =
            getString(R.string.tp_text_topic_change_testpaper)
        mDataBind.bottomBar.downloadButton.isVisible = true
        mDataBind.bottomBar.downloadButton.setOnClickListener {
            // Opens the download dialog for the current resource id and name with a fixed resource
            // type string.
            ARouter.getInstance()
                .build("/base/ShowResDownloadDialogAct")
                .withString("resource_itemid", topicDetailVm.id)
                .withString("key_resource_name", topicDetailVm.libResource?.name)
                .withString(
                    "key_resource_type",
                    "XuekewangExercise"
                ).navigation()
        }
        mDataBind.bottomBar.printButton.setText(R.string.base_print_now)
        mDataBind.tpActtpdetailActionBar.titleText.text = getString(R.string.tp_title_detail)
        mDataBind.tpActtpdetailActionBar.backButton.setOnClickListener {
            onBackPressed()
        }
        mDataBind.tpActtpdetailActionBar.collectionButton.setOnClickListener {
            // A second click on the button closes the popup if it is already open.
            if (pop.isShowing) {
                pop.dismiss()
            } else {
                // The listener is reset before each showing. It commits the requested state and
                // keeps loading visible until the result callback runs.
                pop.setOnCollectionListener { collected ->
                    showLoading()
                    setLoadingText(R.string.base_collection_commit)
                    collectionVm.commitCollection(
                        collected,
                        topicDetailVm.id ?: "",
                        ResourceType.RESOURCE,
                        topicDetailVm.libResource?.previewImages,
                        topicDetailVm.libResource?.name
                    ) { result ->
                        hideLoading()
                        // On success the new state is stored on libResource and shown in the
                        // popup; on failure the popup goes back to the opposite of the requested
                        // state, which was the state before the request.
                        if (result) {
                            topicDetailVm.libResource?.isCollection = collected
                            pop.setCollectioned(collected)
                        } else {
                            pop.setCollectioned(!collected)
                        }
                        pop.setImageState()
                    }
                }
                // Drops the popup below the button, shifted left by half the button width and 10dp
                // down, with the current collected state (false when no detail is loaded).
                pop.showAsDropDown(
                    it,
                    -it.width / 2, DensityUtils.dp2px(10f).toInt(),
                    Gravity.END, topicDetailVm.libResource?.isCollection ?: false
                )
            }
        }
        // Shows loading and requests a different exercise; the loading view is hidden when a
        // matching event arrives in onChanged.
        mDataBind.bottomBar.changeTestpaperButton.setOnClickListener {
            showLoading()
            vmWs.requestExercise(isChange = true)
        }
        mDataBind.bottomBar.printButton.setOnClickListener {
            // Each print list holds exactly one entry, the current pdfUrl or name, even when that
            // value is null; page count falls back to 0.
            ARouter.getInstance()
                .build("/app/ResourcePrintAct")
                .withString("print_type", topicDetailVm.libResource?.fileType)
                .withInt("page_count", topicDetailVm.libResource?.pageCount ?: 0)
                .withString("key_print_sn", topicDetailVm.id)
                .withStringArrayList(
                    "print_url_list",
                    arrayListOf(topicDetailVm.libResource?.pdfUrl)
                )
                .withStringArrayList(
                    "print_name_list", arrayListOf(
                        topicDetailVm.libResource?.name
                    )
                )
                .navigation()
        }
        // First exercise request at startup; loading stays visible until an event with tag -6,
        // 1012 or 1036 hides it.
        showLoading()
        vmWs.requestExercise(true)
    }
    override fun setTopView(): LinearLayoutCompat {
        return mDataBind.tpActtpdetailActionBar.baseTitleRoot
    }

    override fun onChanged(event: PrintEventBean?) {
        // A null event gives a null tag, which matches no branch, so inside each branch the event
        // is non-null.
        when (event?.eventTag) {
            1032 -> {
                // The event value is treated as the resource id and stored on topicDetailVm before
                // the query starts.
                topicDetailVm.id = event!!.value as String?
                val value = event.value
                // Query the resource detail for the received id
                val builder = QueryRequest.builder()
                // A null id is sent as an empty string.
                builder.id = Input.fromNullable(value as String? ?: "")
                val query = QueryRequest(builder.id)
                val observable = RxUtils.toObservable(topicDetailVm.apolloApi.query(query))
                // The subscription is kept in observerLog. The query result is mapped by
                // TopicDetailMapFunc and then handed to TopicDetailSubscriber, both built around
                // topicDetailVm.
                topicDetailVm.observerLog = ApiClient.getClient().transformQuery(observable)
                    .map(TopicDetailMapFunc(topicDetailVm))
                    .subscribeWith(TopicDetailSubscriber(topicDetailVm))
            }
            -6 -> {
                hideLoading()
            }
            1012 -> {
                hideLoading()
                // Shows "0" when no libResource is loaded or it has no counter value.
                mDataBind.count = (topicDetailVm.libResource?.counterValue ?: 0).toString()
                setDisplayStyle(topicDetailVm.libResource?.displayStyle == DisplayStyle.HORIZONTAL)
                mDataBind.name = topicDetailVm.libResource?.name
                mDataBind.pager.setData(topicDetailVm.libResource?.previewImages)
                // The school-member badge wins when both member flags are true; the free badge is
                // used only when neither flag is true.
                when {
                    topicDetailVm.libResource?.schoolMemberAvailable == true -> {
                        mDataBind.vipBadge.setImageResource(R.mipmap.base_icon_svip_rect)
                    }
                    topicDetailVm.libResource?.baseMemberAvailable == true -> {
                        mDataBind.vipBadge.setImageResource(R.mipmap.base_icon_vip_rect)
                    }
                    else -> {
                        mDataBind.vipBadge.setImageResource(R.mipmap.base_icon_free_rect)
                    }
                }
            }
            1036 -> {
                hideLoading()
                resultDialog.setIcon(com.pelmebex.base.R.mipmap.base_icon_activate_success)
                resultDialog.setGetViewListener {
                    // The dialog body shows the event's errorMsg; the view listener is replaced on
                    // every event of this tag.
                    it?.findViewById<TextView>(com.pelmebex.base.R.id.dlg_tipdialog_content)?.text =
                        event!!.errorMsg
                }
                resultDialog.show(supportFragmentManager, "resultDialog")

            }
        }
    }

    /**
     * With the "h," prefix, ConstraintLayout derives the pager height from its width: for example
     * a 720px width gives 720×205/360 = 410px when horizontal and 720×415/360 = 830px otherwise.
     */
    private fun setDisplayStyle(isHorizontal: Boolean) {
        val params = mDataBind.pager.layoutParams as ConstraintLayout.LayoutParams
        if (isHorizontal) {
            params.dimensionRatio = "h,360:205"
        } else {
            params.dimensionRatio = "h,360:415"
        }
    }

    override fun onDestroy() {
        // Undoes both registrations made at the start of loadData before the base class tears
        // down.
        EventBus.getDefault().with("topic_detail", PrintEventBean::class.java).removeObserver(this)
        vmWs.mExerciseLive.removeObserver(this)
        super.onDestroy()
    }
}
