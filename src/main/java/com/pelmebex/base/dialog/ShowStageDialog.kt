/*
 * A bottom-sheet stage chooser with two tabs: a single common option, and a family tab with four
 * chip rows (kid, primary, junior, senior) filled from the UserSession stage lists. initView seeds
 * the family selection from the stored user when it has a stageRoot, picks the starting tab, sets
 * up the common option, and only then builds the chips. Clicking a chip clears every row through
 * resetState and records that stage's fields. sure validates the active tab and reports through
 * onSaveListener. The public methods that take a View are click handlers reached through the
 * binding, which gets this dialog via setDialog.
 */
package com.pelmebex.base.dialog

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.core.base.databinding.ShowStageBinding
import com.pelmebex.base.user.UserSession
import app.core.runtime.config.AppRuntime
import com.pelmebex.common.utils.DensityUtils
import com.pelmebex.widget.toast.ToastHelper
import app.ui.system.bar.WindowHelper
import com.google.android.flexbox.FlexboxLayout
import com.pelmebex.base.R
import com.pelmebex.base.bean.StageBean
import com.pelmebex.dialog.base.BaseDialogBindingFragment
import javax.inject.Inject

class ShowStageDialog @Inject constructor() : BaseDialogBindingFragment<ShowStageBinding>() {
    /**
     * The stage reported when saving from the common tab: the first common stage, or a bean built
     * in initView.
     */
    private var common: StageBean? = null
    /**
     * This field and the four below hold the family-tab choice; they come from the stored user and
     * are overwritten by chip clicks.
     */
    private var currentResourceStageId: String? = null
    private var currentStage: String? = null
    private var currentStageName: String? = null
    private var currentStageRoot: String? = null
    private var currentStageParent: String? = null
    /**
     * Arguments arrive in the order sn, name, parent, rootName, resourceStageId.
     */
    var onSaveListener: ((stage: String?, stageName: String?, stageParent: String?, stageRootName: String?, resourceId: String?) -> Unit)? = null
    var onLocationListener: (() -> Unit)? = null

    override fun setLayoutId() = R.layout.base_dialog_show_stage

    override fun setDialogStyle() = R.style.dlg_ActionSheetDialogStyle

    override fun setParams() {
        val wind = dialog?.window
        wind?.run {
            WindowHelper.setStatusBarColor(Color.TRANSPARENT, this)
        }
        val params = wind?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = DensityUtils.getScreenWidth(context)
        wind?.attributes = params
    }

    /**
     * The common option starts selected only when the user has no stageRoot, and each tap toggles
     * it. sure refuses the common tab while it is unselected.
     */
    private fun initCommonData() {
        val user = UserSession.user
        if (UserSession.isEmptyOrNull(user?.stageRoot)) {
            mDataBind.commonBinding.commonView.isSelected = true
        }
        mDataBind.commonBinding.commonView.setOnClickListener {
            it.isSelected = !it.isSelected
        }
    }

    private fun initFamilyData() {
        // Chips are appended to each row in list order, so child i of a row is stage i of its
        // list.
        UserSession.kidStages.forEach {
            mDataBind.familyBinding.baseStagChooseFlexRootKid.initItem(it)
        }
        UserSession.primaryStages.forEach {
            mDataBind.familyBinding.baseStagChooseFlexRootPrimary.initItem(it)
        }
        UserSession.juniorStages.forEach {
            mDataBind.familyBinding.baseStagChooseFlexRootJunior.initItem(it)
        }
        UserSession.seniorStages.forEach {
            mDataBind.familyBinding.baseStagChooseFlexRootSenior.initItem(it)
        }
    }

    override fun initView(v: View?) {
        val user = UserSession.user
        // Only a user with a stageRoot contributes starting values, so the matching chip can show
        // as selected when the rows are built.
        if (UserSession.isEmptyOrNull(user?.stageRoot).not()) {
            currentStage = user?.stageSn
            currentStageName = user?.stageName
            currentStageRoot = user?.stageRoot
            currentStageParent = user?.stageParent
            currentResourceStageId = user?.resourceStageId
        }
        mDataBind.setDialog(this)
        // Starting tab: family when a stageRoot exists, otherwise common.
        mDataBind.selectFamily = UserSession.isEmptyOrNull(user?.stageRoot).not()
        // With no common stages, a fallback bean uses the office string as name and parent and
        // "common" as rootName; its sn and resourceStageId are not set here.
        mDataBind.value = if (UserSession.commonStages.size > 0) {
            common = UserSession.commonStages[0]
            UserSession.commonStages[0].name
        } else {
            val stageBean = StageBean()
            stageBean.name = getString(R.string.base_show_dialog_office)
            stageBean.parent = getString(R.string.base_show_dialog_office)
            stageBean.rootName = "common"
            common = stageBean
            getString(R.string.base_show_dialog_office)
        }
        user?.apply {
            mDataBind.location = city ?: ""
        }
        // Each row's title is the parent of its first stage; a row with an empty list gets no
        // title here.
        if (UserSession.kidStages.isNotEmpty()) {
            mDataBind.rootKid = UserSession.kidStages[0].parent
        }
        if (UserSession.primaryStages.isNotEmpty()) {
            mDataBind.rootPrimary = UserSession.primaryStages[0].parent
        }
        if (UserSession.juniorStages.isNotEmpty()) {
            mDataBind.rootJunior = UserSession.juniorStages[0].parent
        }
        if (UserSession.seniorStages.isNotEmpty()) {
            mDataBind.rootSenior = UserSession.seniorStages[0].parent
        }

        // Must run after the current* fields are seeded above, because initItem compares against
        // currentStage.
        initFamilyData()
        initCommonData()
    }

    /**
     * Inflates one TextView chip without attaching it (attachToRoot false), then adds it to this
     * row explicitly.
     */
    private fun FlexboxLayout.initItem(stage: StageBean) {
        val textView: TextView = LayoutInflater.from(this@ShowStageDialog.context).inflate(R.layout.base_item_flex, this, false) as TextView
        textView.text = stage.name
        // A chip starts selected when its sn matches the seeded currentStage.
        if (TextUtils.equals(currentStage, stage.sn)) {
            textView.isSelected = true
        }
        textView.setOnClickListener {
            // Clearing all four rows first keeps at most one chip selected across the whole family
            // tab.
            resetState()
            textView.isSelected = true
            currentStage = stage.sn
            currentStageName = stage.name
            currentStageRoot = stage.rootName
            currentStageParent = stage.parent
            currentResourceStageId = stage.resourceStageId
        }
        this.addView(textView)
    }

    private fun resetState() {
        mDataBind.familyBinding.baseStagChooseFlexRootKid.run {
            // The loop is bounded by the list size and relies on chips matching list positions;
            // getChildAt returns null for an index out of range, so ?. skips it.
            for (i in 0 until UserSession.kidStages.size) {
                this.getChildAt(i)?.isSelected = false
            }
        }
        mDataBind.familyBinding.baseStagChooseFlexRootPrimary.run {
            for (i in 0 until UserSession.primaryStages.size) {
                this.getChildAt(i)?.isSelected = false
            }
        }
        mDataBind.familyBinding.baseStagChooseFlexRootJunior.run {
            for (i in 0 until UserSession.juniorStages.size) {
                this.getChildAt(i)?.isSelected = false
            }
        }
        mDataBind.familyBinding.baseStagChooseFlexRootSenior.run {
            for (i in 0 until UserSession.seniorStages.size) {
                this.getChildAt(i)?.isSelected = false
            }
        }
    }


    /**
     * Only forwards to onLocationListener; the shown city changes when updateLocation is called.
     */
    fun reLocation(view: View) {
        onLocationListener?.invoke()
    }

    /**
     * Re-reads the city from UserSession and shows an empty string when it is null.
     */
    fun updateLocation() {
        UserSession.user?.apply {
            mDataBind?.location = city ?: ""
        }
    }

    /**
     * Switching tabs only flips selectFamily; the choice on each tab is kept.
     */
    fun chooseCommonTab(view: View) {
        mDataBind.selectFamily = false
    }

    fun chooseStageTab(view: View) {
        mDataBind.selectFamily = true
    }

    /**
     * The family tab needs a chip chosen (currentStage not empty), and the common tab needs
     * commonView selected. Otherwise a toast is shown and nothing is reported. The dialog is not
     * dismissed here.
     */
    fun sure(view: View) {
        if (mDataBind.selectFamily == true) {
            if (TextUtils.isEmpty(currentStage)) {
                ToastHelper.getHelper().show(AppRuntime.config.applicationContext.getString(R.string.base_stage_choose_tip))
                return
            }
            // Root and parent are passed to match the listener's parameter order.
            onSaveListener?.invoke(currentStage, currentStageName, currentStageParent, currentStageRoot, currentResourceStageId)
        } else {
            if (!mDataBind.commonBinding.commonView.isSelected) {
                ToastHelper.getHelper().show(getString(R.string.base_show_dialog_show_stage))
                return
            }
            // The common tab always reports the common bean, including the fallback built in
            // initView.
            onSaveListener?.invoke(common?.sn, common?.name, common?.parent, common?.rootName, common?.resourceStageId)
        }
    }

}
