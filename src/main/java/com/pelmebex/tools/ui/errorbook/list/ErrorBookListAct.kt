/*
 * Shows the user's error books in a refreshable, paged list, with tab filters, a more-filters
 * dialog, a custom date range, and selection modes for printing, marking and deleting. loadData
 * wires the views, dialogs, adapter callbacks and observers, then calls loadFirstPage, which asks
 * ErrorBookListVm for data. Results come back as tagged PrintEventBean values on mErrorListLive,
 * and onErrorBookListChanged renders them through a hidden WebView before it updates the adapter.
 * Selection state is held in showDeleteSelect, select2Print and selectAll, and updateTopBar,
 * updatePrintButton and updateSelectedCount must run after any change to it so the title bar,
 * bottom button and adapter flags agree. Recommended questions come through ErrorRecommendSocketVm
 * and are attached as children of the tapped row.
 */
package com.pelmebex.tools.ui.errorbook.list

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import com.pelmebex.base.bean.FilterSecondaryBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.BottomTextFilterDialog
import com.pelmebex.base.dialog.ErrorBookFilterDialog
import com.pelmebex.base.dialog.ErrorBookFilterMoreDialog
import com.pelmebex.base.dialog.ErrorBookFilterWithoutBtnDialog
import com.pelmebex.beauty.container.ContainerLayout
import com.pelmebex.beauty.timepick.DoubleTimeSelectDialog
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.util.AppUtils
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.graphql.ErrorBookMarkMutation
import com.pelmebex.graphql.type.ErrorBookMarkInput
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.network.ApiClient
import support.rx.RxUtils
import com.pelmebex.tools.R
import com.pelmebex.tools.databinding.ToolActErrorBookListBinding
import com.pelmebex.tools.ui.errorbook.ErrorBookDictionary
import com.pelmebex.tools.support.errorbook.adapter.ErrorBookAdapter
import com.pelmebex.tools.support.errorbook.adapter.ErrorBookSubscriber
import com.pelmebex.widget.toast.ToastHelper
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar
import javax.inject.Inject

/**
 * The activity is reachable through the ARouter path and gets its dialog fields from Hilt. It
 * implements OnDateSelectFinished so that timeDialog can report a custom range back through
 * onSelectFinished.
 */
@AndroidEntryPoint
@Route(path = "/tools/ErrorBookListAct")
class ErrorBookListAct :
  Hilt_ErrorBookListAct<ToolActErrorBookListBinding>(),
  DoubleTimeSelectDialog.OnDateSelectFinished {

  /**
   * One dialog serves all three filter tabs. dialogType and stringBeans are set again on every
   * reselect, so its contents always follow the last tab that was opened.
   */
  @Inject
  lateinit var errorBookFilterDialog: ErrorBookFilterWithoutBtnDialog

  /**
   * Shared by the mark flow. onPrintOrDeleteClick replaces its sure-button handler every time it
   * opens the dialog.
   */
  @Inject
  lateinit var errorBookMarkDialog: ErrorBookFilterDialog

  /**
   * Its callbacks are reassigned on every open in onFilterMoreClick, and its shown values are
   * seeded from errorBookListVm.
   */
  @Inject
  lateinit var errorBookFilterMoreDialog: ErrorBookFilterMoreDialog

  /**
   * Grade picker, opened from inside the more-filters dialog.
   */
  @Inject
  lateinit var gradeFilterDialog: BottomTextFilterDialog

  private val errorBookListVm: ErrorBookListVm by viewModels()

  private val recommendSocketVm: ErrorRecommendSocketVm by viewModels()

  /**
   * Created in loadData. Because it is nullable, safe calls made before then are skipped.
   */
  var adapter: ErrorBookAdapter? = null

  /**
   * Mirrored into adapter.showOriginImage whenever it is toggled.
   */
  var showOriginImage = false

  /**
   * Delete selection mode, set by clickEdit and cleared by resetSelectMode. While it is true, the
   * bottom button opens the mark dialog instead of printing.
   */
  var showDeleteSelect = false
  /**
   * Select-all state. It also marks appended load-more pages and recommended children as checked,
   * so new rows follow it. updateTopBar resets it to false whenever a selection mode is shown.
   */
  var selectAll = false
  /**
   * Print selection mode. The first press of the bottom button turns it on, and a later press with
   * a selection opens the summary.
   */
  var select2Print = false

  /**
   * A single confirm dialog is reused for every delete request. clickDelete sets its buttons and
   * listeners again before each show.
   */
  private val askDialog by lazy {
    CommonAskDialog().apply {
      contentLayout = R.layout.base_dialog_text_tip
      setShowIcon(true)
    }
  }

  /**
   * Built lazily on the first custom-time click. It reports the chosen range through
   * onSelectFinished and cannot be dismissed by tapping outside.
   */
  private val timeDialog by lazy {
    val year = Calendar.getInstance()
    year.add(Calendar.YEAR, -1)
    DoubleTimeSelectDialog(this).apply {
      setOnDateSelectFinished(this@ErrorBookListAct)
      setCanceledOnTouchOutside(false)
    }
  }

  override fun setLayoutId() = R.layout.tool_act_error_book_list

  override fun setTopView(): View = mDataBind.toolEblactActionBar.baseTitleRoot

  // Swallows clicks on the mask shown while selecting
  private fun onNoopClick(v: View) = Unit

  /**
   * Wired to the title bar's left area in normal mode.
   */
  private fun onBackClick(v: View) {
    onBackPressed()
  }

  /**
   * The title text always names the action the next tap will perform. The whole list is rebound
   * because every row's image can change.
   */
  private fun onOriginToggleClick(v: View) {
    showOriginImage = !showOriginImage
    mDataBind.toolEblactActionBar.baseTitleRightText
      .setText(if (showOriginImage) R.string.tool_error_close_origin else R.string.tool_error_show_origin)
    adapter?.showOriginImage = showOriginImage
    adapter?.notifyDataSetChanged()
  }

  /**
   * Pull-to-refresh reloads from page one without calling showLoading, since the refresh header
   * already shows progress.
   */
  private fun onRefresh() {
    loadFirstPage()
  }

  private fun onLoadMore() {
    errorBookListVm.getNextPageErrorBooks()
  }

  /**
   * Used as the ask dialog's view callback to swap in the delete warning. It does nothing unless
   * the view is a ViewGroup whose first child is a TextView.
   */
  private fun setDeleteTip(view: View) {
    if (view !is ViewGroup) {
      return
    }
    if (view.childCount >= 1) {
      if (view.getChildAt(0) is TextView) {
        (view.getChildAt(0) as TextView).setText(R.string.tool_delete_list_tip)
      }
    }
  }

  /**
   * Deletes only on confirm, and only when the adapter returns a non-null selection. The dialog is
   * dismissed in both branches. The list changes later, when the view model posts back on
   * mErrorListLive.
   */
  private fun onDeleteConfirm(dialog: CommonAskDialog, sure: Boolean) {
    if (sure) {
      adapter?.getOriginSelectBean()
        ?.let {
          showLoading()
          errorBookListVm.deleteErrorBooks(it)
        }
      dialog.dismiss()
    } else {
      dialog.dismiss()
    }
  }

  /**
   * Checks or unchecks every top-level item together with all its children, so recommended
   * children stay consistent with their parent. The left label switches to the opposite action,
   * and the title count is refreshed after rebinding.
   */
  private fun onSelectAllClick(v: View) {
    selectAll = !selectAll
    if (selectAll) {
      mDataBind.toolEblactActionBar.baseTitleLeftText.setText(R.string.tool_error_cancel_select)
      adapter?.getData()?.forEach {
        it.isChecked = true
        it.children?.forEach { child ->
          child.isChecked = true
        }
      }
      adapter?.let {
        it.notifyDataSetChanged()
      }
    } else {
      mDataBind.toolEblactActionBar.baseTitleLeftText.setText(R.string.tool_error_select_all)
      adapter?.getData()?.forEach {
        it.isChecked = false
        it.children?.forEach { child ->
          child.isChecked = false
        }
      }
      adapter?.let {
        it.notifyDataSetChanged()
      }
    }
    updateSelectedCount()
  }

  private fun onCancelSelectClick(view: View) {
    resetSelectMode()
  }

  private fun onCloseClick(view: View) {
    onBackPressed()
  }

  /**
   * Callbacks are rebound first. Then each option list and current value is copied from
   * errorBookListVm, so the dialog shows the filters already applied, not unsaved picks.
   */
  private fun onFilterMoreClick(view: View) {
    // On confirm, every chosen value, plus the grade kept on the dialog itself, is copied into the
    // view model, which holds the query state, before page one is reloaded.
    errorBookFilterMoreDialog.sureBtnClick = { reason, num, type, source, difficult, importance ->
      val grade = errorBookFilterMoreDialog.currentGradeContent
      errorBookListVm.currentReasonContent = reason
      errorBookListVm.currentNumContent = num
      errorBookListVm.currentTypeContent = type
      errorBookListVm.currentSourceContent = source
      errorBookListVm.currentDifficultContent = difficult
      errorBookListVm.currentImportanceValue = importance
      errorBookListVm.currentGradeContent = grade
      showLoading()
      loadFirstPage()
    }

    // Grade choices are the cross product of the user's stages and the dictionary's grade terms.
    // For example, two stages and three terms give six entries, and each entry is marked selected
    // when it equals the grade passed in.
    errorBookFilterMoreDialog.gradeClick = { grade ->
      gradeFilterDialog.title = getString(R.string.tool_select_gradle_title)
      gradeFilterDialog.mDatalist = arrayListOf<FilterSecondaryBean>().apply {
        UserSession.currentStages
          .forEach { bean ->
            ErrorBookDictionary.getInstance().gradeTerms.forEach {
              val gradle = bean.name + it.second
              this.add(FilterSecondaryBean(gradle, TextUtils.equals(grade, gradle)))
            }
          }
      }
      gradeFilterDialog.setOnFilterSelectListener {
        // The picked position indexes the list built above. Its label goes into the more-filters
        // dialog, not the view model, and it only reaches the view model when that dialog's sure
        // button fires.
        val item = (gradeFilterDialog.mDatalist as MutableList<FilterSecondaryBean>)[it]
        errorBookFilterMoreDialog.setGradeContent2View(item.type)
      }
      gradeFilterDialog.show(supportFragmentManager, "gradeFilterDialog")
    }

    // On first open the grade defaults to the user's stage name plus the first grade term. This
    // needs gradeTerms to be non-empty.
    if (errorBookFilterMoreDialog.currentGradeContent == null) {
      val gradeTerm = ErrorBookDictionary.getInstance().gradeTerms[0]
      errorBookFilterMoreDialog.currentGradeContent =
        UserSession.user?.stageName + gradeTerm.second
    }
    val reasonList = ErrorBookDictionary.getInstance().errorReasons
      .map { it.second }
    // With no reason set, the fixed label is shown instead of a dictionary entry.
    errorBookFilterMoreDialog.currentReasonContent = errorBookListVm.currentReasonContent ?: "全部"
    errorBookFilterMoreDialog.reasonList = reasonList

    val reviewList = ErrorBookDictionary.getInstance().reviewNum
      .map { it.second }
    // Unlike the other fields, the review count falls back to the first dictionary entry, so
    // reviewNum must not be empty.
    errorBookFilterMoreDialog.currentNumContent =
      errorBookListVm.currentNumContent ?: reviewList.first()
    errorBookFilterMoreDialog.numList = reviewList

    // Topic types depend on the current subject, so picking another subject tab changes this list.
    val typeList =
      ErrorBookDictionary.getInstance().getTopicTypeList(errorBookListVm.currentSubjectBean?.subjectName)
    errorBookFilterMoreDialog.currentTypeContent = errorBookListVm.currentTypeContent ?: "全部"
    errorBookFilterMoreDialog.typeList = typeList

    val targetTestTypeList = ErrorBookDictionary.getInstance().sourceBeans
      .map { it.second }
    errorBookFilterMoreDialog.currentSourceContent =
      errorBookListVm.currentSourceContent ?: "全部"
    errorBookFilterMoreDialog.sourceList = targetTestTypeList

    val difficultyList = ErrorBookDictionary.getInstance().difficulties
      .map { it.second }
    errorBookFilterMoreDialog.currentDifficultContent =
      errorBookListVm.currentDifficultContent ?: "全部"
    errorBookFilterMoreDialog.difficultList = difficultyList

    // Importance is an Int, and 0 stands for no importance filter selected.
    errorBookFilterMoreDialog.currentImportanceValue = errorBookListVm.currentImportanceValue ?: 0
    errorBookFilterMoreDialog.show(supportFragmentManager, "errorBookFilterMoreDialog")
  }

  /**
   * Setup order matters. The subject extras and the default range go into the view model before
   * getFilterTabData. The adapter exists before its callbacks are set and before it is attached.
   * The first load runs last, after all observers are registered.
   */
  override fun loadData(savedInstanceState: Bundle?) {
    mDataBind.toolEblactActionBar.baseTitleText.text = getString(R.string.tool_error_book)
    mDataBind.toolEblactActionBar.baseTitleRoot.setBackgroundColor(getColor(R.color.base_white))
    mDataBind.toolEblactActionBar.baseTitleLeft.setOnClickListener {
      onBackClick(it)
    }
    mDataBind.toolEblactActionBar.baseTitleRightText.let {
      it.visibility = View.VISIBLE
      it.setTextColor(ContextCompat.getColor(this, R.color.base_dark_36))
    }
    mDataBind.toolEblactActionBar.baseTitleRightText.setText(R.string.tool_error_show_origin)
    mDataBind.toolEblactActionBar.baseTitleRightText.setOnClickListener {
      onOriginToggleClick(it)
    }

    errorBookListVm.apply {
      // Either extra may be null when the screen is opened without them.
      subjectId = intent?.getStringExtra("subject_id")
      subjectSn = intent?.getStringExtra("subject_sn")
    }

    errorBookListVm.subjectBeans = ErrorBookDictionary.getInstance().subjectBeans
    // The default window runs from the same calendar date one year back up to today. Both ends are
    // formatted as yyyy-MM-dd strings.
    errorBookListVm.endTime = DensityUtils.getNowString("yyyy-MM-dd")
    val year = Calendar.getInstance()
    year.add(Calendar.YEAR, -1)
    errorBookListVm.startTime = DensityUtils.formatDate(year.time, "yyyy-MM-dd")
    errorBookListVm.getFilterTabData()

    adapter = ErrorBookAdapter(this)
    // Listens on a named bus channel, scoped to this activity's lifecycle. onDestroy removes the
    // channel under the same key.
    EventBus.getDefault()
      .with(
        "error_book_list_act_observer",
        PrintEventBean::class.java
      )
      .observe(this) { t -> onRefreshEvent(t as PrintEventBean?) }
    // Every result from the list view model is routed through onErrorBookListChanged.
    errorBookListVm.mErrorListLive.observe(this) { t -> onErrorBookListChanged(t) }

    mDataBind.toolEblactPrint.setOnClickListener {
      onPrintOrDeleteClick(it)
    }
    errorBookFilterDialog.apply {
      // Used for every filter tab. The selected tab's label becomes the picked text. For type 3
      // (levels) the label is then replaced by the level name, or by the default level label for
      // level 0. Paging is reset so load-more works again after the reload.
      setSureBtnClick { type: Int, content: String, level: Int ->
        dismiss()
        mDataBind.toolEblactFilter.updateTab(content, mDataBind.toolEblactFilter.selectedTabPosition)
        if (type == 3) {
          if (level > 0 && level <= ErrorBookDictionary.getInstance().emotionLevels.size) {
            // level is one-based, so level 2 shows emotionLevels[1]. Values above the list size
            // keep the content text.
            val text = ErrorBookDictionary.getInstance().emotionLevels[level - 1].second
            mDataBind.toolEblactFilter.updateTab(text)
          } else if (level == 0) {
            mDataBind.toolEblactFilter.updateTab(getString(R.string.base_error_filter_level))
          }
        }
        errorBookListVm.applyFilter(type, content, level)
        mDataBind.toolEblactRefresh.setNoMoreData(false)
        showLoading()
        loadFirstPage()
      }
      setCustomTimeClick {
        timeDialog.show()
      }
      // Runs on every dismissal, including the dismiss() made inside the confirm handler.
      setDismisListener {
        mDataBind.toolEblactFilter.updateTab()
      }
    }
    // The dialog opens only when a tab is reselected. The tab position picks dialogType 1 to 3 and
    // getFilterOptions with the same index, and seeds the current subject, time string or level.
    mDataBind.toolEblactFilter.onTabSelectedListener = { tab, reselected, filterBean ->
      run {
        if (reselected) {
          when (tab?.position) {
            0 -> {
              errorBookFilterDialog.dialogType = 1
              errorBookFilterDialog.stringBeans =
                errorBookListVm.getFilterOptions(0)
              errorBookFilterDialog.setCurrentContent(errorBookListVm.currentSubjectBean?.subjectName)
            }
            1 -> {
              errorBookFilterDialog.dialogType = 2
              errorBookFilterDialog.stringBeans =
                errorBookListVm.getFilterOptions(1)
              errorBookFilterDialog.setCurrentContent(errorBookListVm.currentFilterTimeString)
            }
            2 -> {
              errorBookFilterDialog.dialogType = 3
              errorBookFilterDialog.stringBeans =
                errorBookListVm.getFilterOptions(2)
              errorBookFilterDialog.setCurrentLevel(errorBookListVm.currentFilterlevel ?: 0)
            }
          }
          errorBookFilterDialog
            .show(supportFragmentManager, "errorBookFilterDialog")
        }
      }
    }

    mDataBind.toolEblactMask.setOnClickListener {
      onNoopClick(it)
    }
    mDataBind.toolEblactFilterMore.setOnClickListener {
      onFilterMoreClick(it)
    }

    adapter?.apply {
      // Non-VIP users are sent to the membership page. For VIP users the tapped index is stored so
      // onRecommendEvent knows which row receives children. The socket connects only on the first
      // tap, and later taps, or any tap after a failure, request the recommendations directly.
      recommendClick = {
        if (UserSession.isVip()) {
          val errorBookBean = adapter?.getData()?.get(it)
          recommendSocketVm.apply {
            this.currentIndex = it
            setSocketParam(errorBookBean)
            showLoading()
            setLoadingText(R.string.tool_load_xuekewang_question)
            if (!fail) {
              if (strarted) {
                getrecommondTopicByType()
              } else {
                strarted = true
                // The connection gets the auth token and the activity lifecycle, and starts only
                // once because strarted is set first.
                apiHelper.connect(
                  "user_token=" + UserSession.authToken,
                  lifecycle,
                  socketListener
                )
              }
            } else {
              getrecommondTopicByType()
            }
          }
        } else {
          ARouter.getInstance().build(
            "/base/ShowJoinMemberAct"
          ).withBoolean("key_show_default_svip_icon", false)
            .navigation()
        }
      }
    }
    // Keeps the title count in step with each checkbox change.
    adapter?.setSelectClick {
      updateSelectedCount()
    }
    recommendSocketVm.mErrorRecommendLive.observe(this) { t ->
      onRecommendEvent(t)
    }

    // Each row's WebView is capped at half the screen height. For example, a 2000 px screen gives
    // 1000 px.
    adapter?.setWebViewMaxHeight(DensityUtils.screenHeight(this) / 2)
    mDataBind.toolEblactRecycler.apply {
      layoutManager = LinearLayoutManager(this@ErrorBookListAct)
      adapter = this@ErrorBookListAct.adapter
    }

    mDataBind.toolEblactRefresh.apply {
      setEnableRefresh(true)
      setEnableLoadMore(true)
      setRefreshHeader(ClassicsHeader(mContext))
      setRefreshFooter(ClassicsFooter(mContext))
      setOnRefreshListener {
        onRefresh()
      }
      setOnLoadMoreListener {
        onLoadMore()
      }
      // After a load the content scrolls on, and the footer follows the content once no more data
      // is reported.
      setEnableScrollContentWhenLoaded(true)
      setEnableFooterFollowWhenNoMoreData(true)
    }
    // The filter bar receives its tabs only after the tab listener is set, so reselects open the
    // dialog from the start.
    mDataBind.toolEblactFilter.data = errorBookListVm.getFilterTabData()
    showLoading()
    loadFirstPage()
  }

  /**
   * Tag 1 converts the recommendations to images before attaching them to a row. Tag -6 hides
   * loading and shows the error message.
   */
  private fun onRecommendEvent(it: PrintEventBean?) {
    when (it?.eventTag) {
      1 -> {
        val bean = recommendSocketVm.getRecommendBeans()
        errorBookListVm.coverHtml2Jpg(bean, mDataBind.toolEblactBackgroundWebview) {
          if (selectAll) {
            it?.forEach { bean ->
              bean.isChecked = true
            }
          }
          hideLoading()
          // currentIndex is the row stored when the recommend button was tapped. That row is
          // unfolded and gets the converted beans as its children, which are checked first if
          // select-all is on.
          recommendSocketVm.currentIndex?.toInt()?.let { index ->
            adapter?.let { adapter ->
              adapter.getData()[index].isFold = false
              adapter.getData()[index].children = it?.toMutableList()
              adapter.notifyItemChanged(index)
            }
          }
          updateSelectedCount()
        }
      }
      -6 -> {
        hideLoading()
        tipSad(it.errorMsg)
      }
    }
  }

  /**
   * Tag 220 from the bus reloads page one, but not while requestErrorBookList is true, so a load
   * already running is not duplicated.
   */
  private fun onRefreshEvent(it: PrintEventBean?) {
    it?.eventTag?.let { eventTag ->
      when (eventTag) {
        220 -> {
          if (!errorBookListVm.requestErrorBookList) {
            showLoading()
            loadFirstPage()
          }
        }
      }
    }
  }

  /**
   * Dispatches view model results by tag: 220 carries list data, 217 resets the selection and
   * reloads, -6 shows an error, and 222 removes the checked rows locally.
   */
  private fun onErrorBookListChanged(it: PrintEventBean?) {
    when (it?.eventTag) {
      220 -> {
        // Rows are shown only after coverHtml2Jpg finishes on the hidden WebView, so the loading
        // view stays up until the conversion ends.
        errorBookListVm.coverHtml2Jpg(
          errorBookListVm.mErrorBookList,
          mDataBind.toolEblactBackgroundWebview
        ) { _ ->
          hideLoading()
          // An itemIndex above 1 is handled as a load-more result. Non-empty data is appended,
          // checked if select-all is on, and empty data marks no more data. Otherwise the data
          // replaces the adapter contents and switches between the empty state and the content
          // with its bottom bar.
          if (it.itemIndex > 1) {
            mDataBind.toolEblactRefresh.let {
              it.finishLoadMore()
              if (!errorBookListVm.mErrorBookList.isNullOrEmpty()) {
                errorBookListVm.mErrorBookList?.let { list ->
                  if (selectAll) {
                    list.forEach {
                      it.isChecked = true
                    }
                  }
                  adapter?.getData()?.addAll(list)
                  adapter?.notifyDataSetChanged()
                  updateSelectedCount()
                }
              } else {
                it.setNoMoreData(true)
              }
            }
          } else {
            mDataBind.toolEblactRefresh.finishRefresh()
            adapter?.setData(errorBookListVm.mErrorBookList)
            if (errorBookListVm.mErrorBookList.isNullOrEmpty()) {
              mDataBind.toolEblactContainer.showEmpty()
              mDataBind.toolEblactBottomBar.visibility = View.GONE
            } else {
              mDataBind.toolEblactContainer.showState(ContainerLayout.State.CONTENT)
              mDataBind.toolEblactBottomBar.visibility = View.VISIBLE
            }
          }
        }
      }
      217 -> {
        resetSelectMode()
        showLoading()
        loadFirstPage()
      }
      -6 -> {
        hideLoading()
        it.errorMsg?.let { text ->
          tipSad(text)
        }
      }
      // Checked top-level rows are removed locally instead of reloading. Page one is fetched again
      // only when nothing remains. For example, removing all 10 shown rows reloads, while removing
      // 3 of 10 keeps 7 without a request.
      222 -> {
        adapter?.let { adapter ->
          val list = adapter.getData()?.filter {
            !it.isChecked
          }
          adapter.setData(list)
        }
        resetSelectMode()
        hideLoading()
        val pass = adapter?.getData().isNullOrEmpty()
        if (pass) {
          showLoading()
          loadFirstPage()
        }
      }
    }
  }

  /**
   * The bottom button has three behaviours. In delete mode it opens the mark dialog for the
   * selection. In print mode it sends the selection to openErrorSummary. Otherwise it switches on
   * print mode.
   */
  private fun onPrintOrDeleteClick(p: View) {
    if (showDeleteSelect) {
      val info = adapter?.getOriginSelectBean()
      if (info.isNullOrEmpty()) {
        ToastHelper.getHelper().show(getString(R.string.tool_delete_empty_tip))
        return
      }
      // The handler is replaced on every open. Only level picks (dialogType 3) act. Level 0 means
      // nothing was chosen, so it shows a toast and leaves the dialog open.
      errorBookMarkDialog.setSureBtnClick { dialogType, _, level ->
        if (dialogType == 3) {
          if (level != 0) {
            errorBookMarkDialog.dismiss()
            adapter?.getOriginSelectBean()?.let { selectBean ->
              showLoading()
              // Sends the mutation that sets the mark level of the selected error books
              val vm = errorBookListVm
              // The selection is read again at confirm time, and each selected bean contributes
              // its sn.
              val sns = selectBean.map { it.sn }
              // Only the mark level is set, after conversion by getLevelParam. The other fields
              // are Input.absent(), so they are left out of the mutation.
              val markLevel = Input.fromNullable(ErrorBookDictionary.getInstance().getLevelParam(level))
              val builder = ErrorBookMarkMutation.builder()
              Utils.__checkNotNull(sns, "sns == null")
              builder.input = ErrorBookMarkInput(
                sns,
                Input.absent(),
                markLevel,
                Input.absent(),
                Input.absent()
              )
              Utils.__checkNotNull(builder.input, "input == null")
              val mutation = ErrorBookMarkMutation(builder.input)
              // The Apollo call becomes an Rx observable, passes through the client's query
              // transform, is mapped by mapMarkResult and is subscribed with ErrorBookSubscriber
              // bound to the view model. The subscription is kept in observerLog.
              val observable = RxUtils.toObservable(vm.apolloApi.mutate(mutation))
              val client = ApiClient.getClient()
              vm.observerLog = RxUtils.applySchedulers(client.transformQuery(observable)
                .map { ErrorBookListVm.mapMarkResult(it) })
                .subscribeWith(ErrorBookSubscriber(vm))
            }
          } else {
            ToastHelper.getHelper().show(
              getString(R.string.tool_select_valid_level),
              Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL,
              false
            )
          }
        }
      }
      errorBookMarkDialog.dialogType = 3
      errorBookMarkDialog.stringBeans =
        errorBookListVm.getFilterOptions(2)
      // The level is reset to 0 on every open, so a previous choice is never preselected.
      errorBookMarkDialog.currentLevel = 0
      errorBookMarkDialog.show(supportFragmentManager, "errorBookMarkDialog")
    } else if (select2Print) {
      // With an empty selection the toast is shown and print mode stays on.
      val list = adapter?.getTotalSelectBean()
      if (list.isNullOrEmpty()) {
        ToastHelper.getHelper().show(
          getString(R.string.tool_please_choose_topic),
          Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL,
          false
        )
        return
      }
      showLoading()
      setLoadingText(R.string.base_dealing_data)
      errorBookListVm.openErrorSummary(list)
    } else {
      select2Print = true
      updatePrintButton()
      updateTopBar()
    }
  }

  /**
   * The flags are cleared before updateTopBar so it takes the normal branch, which restores the
   * back icon, hides the mask and clears the adapter's selection flags.
   */
  fun resetSelectMode() {
    showDeleteSelect = false
    mDataBind.showDelete = showDeleteSelect
    select2Print = false
    mDataBind.toolEblactActionBar.baseTitleText.text = getString(R.string.tool_error_book)
    updateTopBar()
    updatePrintButton()
  }

  /**
   * Every full reload goes through here. It clears no-more-data so load-more works again, then
   * asks for page one. Most callers call showLoading first.
   */
  fun loadFirstPage() {
    setLoadingText(R.string.base_loading_data)
    mDataBind.toolEblactRefresh.setNoMoreData(false)
    errorBookListVm.getFirstPageErrorBooks()
  }

  /**
   * Shows a toast when nothing is selected. Otherwise it reconfigures the shared ask dialog with
   * the delete tip and sends the button result to onDeleteConfirm.
   */
  fun clickDelete(v: View?) {
    val info = adapter?.getOriginSelectBean()
    if (info.isNullOrEmpty()) {
      ToastHelper.getHelper().show(getString(R.string.tool_delete_empty_tip))
      return
    }

    askDialog.apply {
      setCancelable(true)
      setPositiveStringId(R.string.base_sure)
      setNegativeStringId(R.string.base_cancle)
      setGetViewListener(::setDeleteTip)
      setOnBottomClickListener {
        onDeleteConfirm(this@apply, it)
      }
      show(supportFragmentManager, null)
    }
  }

  /**
   * mDataBind.showDelete lets the layout switch to delete mode, and updateTopBar shows the
   * selection bar.
   */
  fun clickEdit(v: View?) {
    showDeleteSelect = true
    mDataBind.showDelete = showDeleteSelect
    updateTopBar()
  }

  fun jumpErrorbookInput(v: View) {
    AppUtils.startCapture("capture_wrong_question")
  }

  /**
   * In print mode the button reads as a confirm and the edit entry is hidden, so the two modes
   * cannot be entered together from it.
   */
  fun updatePrintButton() {
    if (select2Print) {
      mDataBind.toolEblactPrint.setText(R.string.base_sure)
      mDataBind.toolEblactEdit.visibility = View.GONE
    } else {
      mDataBind.toolEblactPrint.setText(R.string.tool_select_print)
      mDataBind.toolEblactEdit.visibility = View.VISIBLE
    }
  }

  /**
   * Both modes share one top bar: select-all on the left, cancel on the right, the mask shown and
   * the count in the title. selectAll is reset so the left label matches it. In normal mode the
   * left area closes the screen again.
   */
  fun updateTopBar() {
    if (showDeleteSelect || select2Print) {
      updateSelectedCount()
      mDataBind.toolEblactActionBar.baseTitleLeftText.visibility = View.VISIBLE
      mDataBind.toolEblactActionBar.baseTitleRightBtn.visibility = View.VISIBLE
      mDataBind.toolEblactActionBar.baseTitleBackIcon.visibility = View.GONE
      mDataBind.toolEblactActionBar.baseTitleRightText.visibility = View.GONE
      mDataBind.toolEblactMask.visibility = View.VISIBLE
      selectAll = false
      mDataBind.toolEblactActionBar.baseTitleLeftText.setText(R.string.tool_error_select_all)
      mDataBind.toolEblactActionBar.baseTitleLeft.setOnClickListener {
        onSelectAllClick(it)
      }
      mDataBind.toolEblactActionBar.baseTitleRightBtn.let {
        it.setTextColor(
          ContextCompat.getColor(this, R.color.base_dark_36)
        )
        it.setText(R.string.base_cancle)
        it.background = null
        it.setOnClickListener { v ->
          onCancelSelectClick(v)
        }
      }
      adapter?.showDeleteSelect = showDeleteSelect
      adapter?.showPrintSelect = select2Print
    } else {
      mDataBind.toolEblactActionBar.baseTitleLeftText.visibility = View.GONE
      mDataBind.toolEblactActionBar.baseTitleRightBtn.visibility = View.GONE
      mDataBind.toolEblactActionBar.baseTitleBackIcon.visibility = View.VISIBLE
      mDataBind.toolEblactActionBar.baseTitleRightText.visibility = View.VISIBLE
      mDataBind.toolEblactMask.visibility = View.GONE
      mDataBind.toolEblactActionBar.baseTitleLeft.setOnClickListener {
        onCloseClick(it)
      }
      adapter?.showDeleteSelect = false
      adapter?.showPrintSelect = false
    }
  }

  /**
   * Shows the number of selected items from getTotalSelectBean, for example 3 when three are
   * picked, in the formatted title. Outside the selection modes the title is left unchanged.
   */
  private fun updateSelectedCount() {
    if (showDeleteSelect || select2Print) {
      val selectedSize = adapter?.getTotalSelectBean()?.size ?: 0
      mDataBind.toolEblactActionBar.baseTitleText.text = getString(R.string.tool_error_book_select, selectedSize)
    }
  }

  /**
   * Only successful results are handled. Request 306 reloads page one.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode != RESULT_OK) {
      return
    }
    when (requestCode) {
      306 -> {
        showLoading()
        loadFirstPage()
      }
    }
  }

  /**
   * The bus channel is removed by the same key it was observed with, before super.onDestroy.
   */
  override fun onDestroy() {
    EventBus.getDefault()
      .remove("error_book_list_act_observer")
    super.onDestroy()
  }

  /**
   * For a custom range, the last time label is used as the tab text and the time filter with level
   * 0. Both dialogs are closed. The picked dates go into startDate and endDate, which are separate
   * from the default startTime and endTime, before the reload.
   */
  override fun onSelectFinished(startTime: String?, endTime: String?) {
    timeDialog.dismiss()
    val itemContent = errorBookListVm.filterTimeStringList.last()
    mDataBind.toolEblactFilter.updateTab(itemContent)
    errorBookListVm.applyFilter(2, itemContent, 0)
    errorBookFilterDialog.dismiss()

    errorBookListVm.startDate = startTime
    errorBookListVm.endDate = endTime
    showLoading()
    loadFirstPage()
  }
}
