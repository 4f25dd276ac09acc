/*
 * Shows arithmetic exercise categories for the user's current textbook, lets the user add or
 * remove copies of categories, and then has an exercise generated and opened in a preview screen.
 * loadData wires the views and starts a filter query. onChanged then handles the tagged
 * PrintEventBean results from both view models in a chain: 1101 loads categories and
 * subscriptions, 1103 fills the subscription row, and 1106 fills the category list. The create
 * button starts a socket request. onCreateExerciseEvent stores the exercise (1107), asks for its
 * answers, and navigates once they arrive (1108). The selected ids, pdfUrl and iamges live in
 * kousuanSocketVm and are shared across these steps.
 */
package com.pelmebex.tools.ui.kousuan

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.user.UserSession
import app.core.utils.json.JsonUtils
import core.print.base.prefs.PreferenceUtil
import com.pelmebex.tools.databinding.ToolActKousuanMainBinding
import com.pelmebex.base.ui.adapter.FloorAdapter
import com.velbedex.print.type.ApplicationEnum
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.CopyBookVersionChooseDialog
import com.pelmebex.base.dialog.ProgressFullScreenDialog
import com.pelmebex.base.ui.floor.HomeAdapterItemClickHelper
import com.pelmebex.tools.R
import com.pelmebex.tools.model.Identifier
import com.pelmebex.tools.model.RqCommond
import com.pelmebex.tools.model.RqGetKousuanAnswerData
import com.pelmebex.tools.ui.kousuan.adapter.KousuanResAdapter
import com.pelmebex.tools.ui.kousuan.viewmodel.KousuanSocketVm
import com.pelmebex.tools.ui.kousuan.viewmodel.KousuanVm
import com.pelmebex.tools.ui.practice.viewmodel.PracticeVm
import app.ext.view.nav.navTo
import com.print.api.UpdateTextbookSettingMutation
import com.print.api.type.IdNameInput
import com.print.api.type.TextbookSettingInput
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The activity is itself the Observer for two LiveData streams, so every value reaching onChanged
 * is cast to PrintEventBean and dispatched by eventTag.
 */
@Route(path = "/tools/KousuanMainAct")
@AndroidEntryPoint
class KousuanMainAct :
    Hilt_KousuanMainAct<ToolActKousuanMainBinding>(), Observer<Any?> {

    val practiceVm by viewModels<PracticeVm>()
    val kousuanVm by viewModels<KousuanVm>()
    /**
     * Holds the socket connection, the selected category ids and the generated exercise data that
     * later steps read back.
     */
    val kousuanSocketVm by viewModels<KousuanSocketVm>()
    private var subscribeAdapter: FloorAdapter? = null

    @Inject
    lateinit var subscribeAdapterItemClickHelper: HomeAdapterItemClickHelper
    private var resAdapter: KousuanResAdapter? = null

    @Inject
    lateinit var chooseVersionDialog: CopyBookVersionChooseDialog

    /**
     * Created on first use and reused for every generation; it stays open until
     * onCreateExerciseEvent receives 1108 or -6.
     */
    private val createExerciseDlg: ProgressFullScreenDialog by lazy {
        ProgressFullScreenDialog().apply {
            tips = this@KousuanMainAct.getString(R.string.tool_kmact_dlg_tip1)
            subTips = this@KousuanMainAct.getString(R.string.tool_kmact_dlg_tip2)
            showProgress = false
            showActionButton = false
            subTipsGravity = Gravity.CENTER_HORIZONTAL
        }
    }
    override fun setLayoutId(): Int {
        return R.layout.tool_act_kousuan_main
    }

    override fun setTopView(): View? {
        return mDataBind.toolKmactActionBar.baseTitleRoot
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.toolKmactActionBar.baseTitleBack.setOnClickListener(::onBackClick)
        mDataBind.toolKmactActionBar.baseTitleText.setText(R.string.tool_kmact_title)
        practiceVm.mPracticeLive.observe(this, this)
        kousuanVm.mkousuanLive.observe(this, this)
        mDataBind.toolKmactCreate.setOnClickListener(::onCreateExerciseClick)
        mDataBind.toolKmactVersion.setOnClickListener(::onChooseVersionClick)
        mDataBind.toolKmactPlan.setOnClickListener(::onPlanClick)

        // Socket results go to their own handler, so their tags never reach onChanged.
        kousuanSocketVm.mCreateExerciseLive.observe(this, ::onCreateExerciseEvent)
        // The channel is removed again in onDestroy.
        EventBus.getDefault()
            .with("studyplan_toolsact_observer", PrintEventBean::class.java)
            .observe(this) { onPrintEvent(it as PrintEventBean?) }

        //订阅列表
        subscribeAdapter = FloorAdapter()

        mDataBind.toolKmactSubscribe.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        mDataBind.toolKmactSubscribe.adapter = subscribeAdapter

        //设置订阅相关回调显示
        subscribeAdapterItemClickHelper.adapter = subscribeAdapter
        subscribeAdapterItemClickHelper.bindChildItemClick(mContext)
        subscribeAdapterItemClickHelper.bindChildItemActionClick()
        subscribeAdapterItemClickHelper.showAddPlanDialog(mActivity, supportFragmentManager, this)

        resAdapter = KousuanResAdapter(this).apply {
            // The lambda reports true once ids holds 12 or more entries; KousuanResAdapter decides
            // what that limits.
            hasChoosen3Pages = { kousuanSocketVm.ids.size >= 12 }
        }.also { adapter ->
            adapter.clickNumListener = {
                mDataBind.toolKmactChooseNum.text = getString(R.string.tool_kmact_choose_num, it)

                if (it == 0) {
                    //全部取消
                    mDataBind.toolKmactCreate.solidColorInt = ContextCompat.getColor(this, R.color.base_gray_e8)
                    mDataBind.toolKmactCreate.setTextColor(ContextCompat.getColor(this, R.color.base_gray_a2))
                    mDataBind.toolKmactCreate.isEnabled = false
                } else {
                    mDataBind.toolKmactCreate.solidColorInt = ContextCompat.getColor(this, R.color.base_yellow_ffc)
                    mDataBind.toolKmactCreate.setTextColor(ContextCompat.getColor(this, R.color.base_dark_36))
                    mDataBind.toolKmactCreate.isEnabled = true
                }
            }
            // ids may hold the same id several times, one entry per added copy; a null id is
            // stored as an empty string.
            adapter.clickAddListener = {
                kousuanSocketVm.ids.add(it.id ?: "")
                updateSubmitVisibility()
            }
            // lastIndexOf removes only one copy of a repeated id; an id that is absent (-1) leaves
            // the list unchanged.
            adapter.clickLessListener = {
                val index = kousuanSocketVm.ids.lastIndexOf(it.id ?: "")
                if (index != -1) {
                    kousuanSocketVm.ids.removeAt(index)
                }
                updateSubmitVisibility()
            }
        }
        mDataBind.toolKmactRes.layoutManager = LinearLayoutManager(this)
        mDataBind.toolKmactRes.adapter = resAdapter

        mDataBind.toolKmactChooseNum.text = getString(R.string.tool_kmact_choose_num, 0)

        // Loading stays visible through the 1101 chain and is hidden only by 1106, by -6 or by the
        // 1101 failure branch.
        showLoading()
        practiceVm.getKousuanLibStagesFilterQuery()
    }


    /**
     * A null value or an unlisted tag falls through the when and does nothing.
     */
    override fun onChanged(p: Any?) {
        val message = p as PrintEventBean?
        when (message?.eventTag) {
            // Reloads categories and subscriptions for the current filter book; the loading
            // indicator is cleared by the resulting 1106.
            1105 -> {
                showLoading()
                loadKousuanByFilter()
            }
            1101 -> {
                // Without a textbook id nothing else can load, so the screen reports an error and
                // closes.
                practiceVm.getCopybookFilterTextBook()?.id?.let {
                    kousuanVm.loadCategories(it)
                    practiceVm.loadSubscriptions("kousuan", listOf(it))
                    updateFilterTitle()
                    initChooseVersionDlg()
                } ?: run {
                    hideLoading()
                    tipSad(R.string.base_option_error, false)
                    finish()
                }
            }
            1103 -> {
                subscribeAdapter?.setData(practiceVm.subscribeItemBeans)
            }
            1106 -> {
                hideLoading()
                // Clearing ids before loading the new list keeps selections from a previous
                // textbook from counting toward the next exercise. Calling invoke(0) resets the
                // count text and disables the create button.
                kousuanSocketVm.ids.clear()
                updateSubmitVisibility()
                resAdapter?.setData(kousuanVm.kousuanCategories)
                resAdapter?.clickNumListener?.invoke(0)

                // The overlay appears only on the first 1106 ever, because the preference flag is
                // stored before it is shown. The post-increment shows image 0 and leaves
                // layerIndex at 1.
                if (!PreferenceUtil.getBooleanFalse("key_show_kousuan_layer")) {
                    PreferenceUtil.putBoolean("key_show_kousuan_layer", true)

                    mDataBind.toolKmactLayerImg.setImageResource(layerImgs[layerIndex++])
                    mDataBind.toolKmactLayer.visibility = View.VISIBLE
                    mDataBind.toolKmactLayer.setOnClickListener(::onLayerClick)
                }

            }
            -6 -> {
                // Failures from either view model end loading; an error text is shown only when
                // one is present.
                hideLoading()
                val error = message.errorMsg
                if (!error.isNullOrEmpty()) {
                    tipSad(error, false)
                }
            }
        }
    }

    private fun initChooseVersionDlg() {
        // The dialog is filled from practiceVm on each successful 1101, so it reflects the latest
        // textbook and version list.
        chooseVersionDialog.title =
            getString(R.string.tool_pgact_choose_version_title, UserSession.user?.stageName)
        chooseVersionDialog.versions = practiceVm.chooseVersionBeans
        //当前课本是否为上册
        chooseVersionDialog.currenrCersionChooseUp =
            practiceVm.currentFilterBook?.name?.contains("上册") == true
        // On confirm, the chosen version is applied locally and the title refreshed. The setting
        // is then saved as an UpdateTextbookSettingMutation for the KOUSUAN application, using
        // empty strings when the version or book is missing.
        chooseVersionDialog.confirmCallBack = { bean ->
            practiceVm.selectVersionBean(bean)
            updateFilterTitle()
            showLoading()
            val versionInput = IdNameInput.builder()
                .id(practiceVm.currentBookVersion?.id ?: "")
                .name(practiceVm.currentBookVersion?.name ?: "")
                .build()
            val bookInput = IdNameInput.builder()
                .id(practiceVm.currentFilterBook?.id ?: "")
                .name(practiceVm.currentFilterBook?.name ?: "")
                .build()
            val input = TextbookSettingInput.builder()
                .application(ApplicationEnum.KOUSUAN)
                .textbookVersion(versionInput)
                .textbook(bookInput)
                .build()
            val mutation = UpdateTextbookSettingMutation.builder().input(input).build()
            practiceVm.updateTextbookSetting(mutation)
            chooseVersionDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the keyed bus channel so it does not outlive this activity.
        EventBus.getDefault().remove("studyplan_toolsact_observer")
    }

    private fun onCreateExerciseClick(v: View) {
        createExerciseDlg.show(supportFragmentManager, "createExerciseDlg")
        // The socket path is tried first. Once kousuanSocketVm.fail is set, later clicks use
        // getKousuanExercise instead. The progress dialog is shown in both cases.
        if (!kousuanSocketVm.fail) {
            kousuanSocketVm.apiHelper.connect(
                "user_token=${UserSession.authToken}",
                lifecycle,
                kousuanSocketVm.socketListener
            )
        } else {
            kousuanSocketVm.getKousuanExercise()
        }

    }

    private fun onCreateExerciseEvent(m: PrintEventBean?) {
        when (m?.eventTag) {
            1107 -> {
                m.run {
                    // value carries the exercise PDF URL and values its page images; both are kept
                    // for the 1108 navigation.
                    kousuanSocketVm.pdfUrl = value as String?
                    kousuanSocketVm.iamges = ArrayList(values)
                    //当前习题打印请求id
                    val printSn = value2
                    //为生成答案做准备
                    val identifier = Identifier("User::JobChannel", kousuanSocketVm.sessionId)
                    // With no print sn the body is null, and GsonString serialises that null into
                    // the message.
                    val body = printSn?.let {
                        RqGetKousuanAnswerData(it, "new_lib_kousuan")
                    }
                    val jsonData =
                        RqCommond("message", JsonUtils.GsonString(identifier), JsonUtils.GsonString(body))
                    // The answer flag is set before sending so the socket listener can treat the
                    // next reply as the answer data.
                    kousuanSocketVm.answer = true
                    val data = JsonUtils.GsonString(jsonData)
                    kousuanSocketVm.apiHelper.webSocket?.send(data)
                    Log.i("KousuanSocketVm", " getKousuanAnswer $data")
                }
            }
            1108 -> {
                // The preview opens only when answer images are present, combining the stored
                // exercise PDF and images with the answer PDF (value), answer images (values) and
                // print sn (value2).
                createExerciseDlg.dismiss()
                m.run {
                    values?.let {
                        ARouter.getInstance()
                            .build("/tools/KousuanPreviewAct")
                            .withString("key_resource_name", getString(R.string.tool_kmact_title))
                            .withString(
                                "key_resource_pdfurl",
                                kousuanSocketVm.pdfUrl
                            )
                            .withStringArrayList(
                                "key_resource_images",
                                kousuanSocketVm.iamges
                            )
                            .withString(
                                "key_resource_answer_pdfurl", value as String?
                            )
                            .withStringArrayList(
                                "key_resource_answer_images", ArrayList(it)
                            )
                            .withString("key_print_sn", m.value2)
                            .navigation()

                    }

                }
            }
            -6 -> {
                // A socket failure closes the progress dialog and shows the error text, if any.
                createExerciseDlg.dismiss()
                val error = m.errorMsg
                if (!error.isNullOrEmpty()) {
                    tipSad(error, false)
                }

            }
        }
    }

    private fun onPrintEvent(m: PrintEventBean?) {
        when (m?.eventTag) {
            // Tag 360 from the study-plan channel reloads the list for the current filter book.
            360 -> {
                loadKousuanByFilter()
            }
        }
    }

    fun loadKousuanByFilter() {
        // With no current book, both loads are requested with an empty id.
        kousuanVm.loadCategories(practiceVm.currentFilterBook?.id ?: "")
        practiceVm.loadSubscriptions("kousuan", listOf(practiceVm.currentFilterBook?.id ?: ""))
    }

    fun updateFilterTitle() {
        val stage = UserSession.user?.stageName //年级
        // The stage name is removed from the book name to avoid repeating it. Example: stage
        // "Grade 3" and book "Grade 3 Math" give "Grade 3 | <version> | Math ". With no stage, the
        // book part is left blank.
        val filterName = stage?.let { practiceVm.currentFilterBook?.name?.replace(it, "") }

        val version = practiceVm.currentBookVersion?.name
        mDataBind.toolKmactVersion.text = "${stage ?: ""} | ${version ?: ""} | ${filterName ?: ""} "
    }

    private fun onChooseVersionClick(v: View) {
        chooseVersionDialog.show(supportFragmentManager, "chooseVersionDialog")
    }

    private fun onPlanClick(v: View) {
        v.navTo("/sp/MyPlanAct")
    }

    /**
     * Shared by the first overlay display in onChanged and by onLayerClick; it counts the images
     * already shown.
     */
    private var layerIndex = 0
    private val layerImgs = arrayListOf(
        R.mipmap.tool_icon_kousuan_first_layer_1,
        R.mipmap.tool_icon_kousuan_first_layer_2,
    )

    /**
     * With two images: 1106 shows image 0 (index 1), the first click shows image 1 (index 2), and
     * the next click hides the overlay.
     */
    private fun onLayerClick(v: View) {
        if (layerIndex < layerImgs.size) {
            mDataBind.toolKmactLayerImg.setImageResource(layerImgs[layerIndex++])
        } else {
            mDataBind.toolKmactLayer.visibility = View.GONE
        }
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    /**
     * Examples: 5 ids give 5 % 4 = 1, so the tip shows; 8 ids, and also 0 ids, hide it.
     */
    private fun updateSubmitVisibility() {
        //选中数量不是4的整数倍时显示提示
        mDataBind.toolKmactTip.visibility =
            if (kousuanSocketVm.ids.size % 4 == 0) View.GONE else View.VISIBLE
    }

}
