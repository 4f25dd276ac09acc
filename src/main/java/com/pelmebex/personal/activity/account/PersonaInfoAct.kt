/*
 * Lets the user edit a child's profile: it loads the child's data into infoVm, binds it to the
 * layout, and turns gender taps, nickname typing, birthday, region, stage and photo picks into
 * writes on infoVm.updateChild. Every edit ends in refreshChangeState, which compares updateChild
 * with the loaded infoVm.child to enable saving and rebinds the edited values. Saving either
 * uploads a changed avatar first or calls updateChildInfo directly. On success,
 * postEventsAndFinish posts bus events to other screens and then closes this one. loadData must
 * run first, because every later handler reads infoVm.child and updateChild.
 */
package com.pelmebex.personal.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.activity.viewModels
import androidx.databinding.ObservableBoolean

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.api.query.ChildInfoQuery
import support.rx.RxUtils
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bean.ProvinceBean
import com.pelmebex.base.bean.StageBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.dialog.AddressPickerDialog
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.vm.PhotoSelectVm
import com.pelmebex.base.ui.transition.ShowStagAct
import com.pelmebex.beauty.timepick.DoubleTimeSelectDialog
import com.pelmebex.beauty.timepick.WheelView
import com.pelmebex.network.ApiClient
import com.pelmebex.personal.R
import com.pelmebex.personal.observer.AvatarUpdateObserver
import com.pelmebex.personal.observer.ChildInfoObserver
import com.pelmebex.personal.viewmodel.PersonInfoVm
import com.pelmebex.util.date.DateUtils
import com.pelmebex.personal.databinding.PersonalActUserInfoBinding

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * 编辑个人信息界面
 */
@Route(path = "/personal/PersonaInfoAct")
@AndroidEntryPoint
class PersonaInfoAct : Hilt_PersonaInfoAct<PersonalActUserInfoBinding>() {

    /**
     * Holds both the loaded child and the edited updateChild; comparing the two is the only thing
     * that decides whether saving is possible.
     */
    private val infoVm: PersonInfoVm by viewModels()

    @Inject
    lateinit var stagAct: ShowStagAct

    private val photoSelectVm: PhotoSelectVm by viewModels()

    /**
     * Bound to the layout as enable in loadData; refreshChangeState keeps it true exactly while
     * updateChild and child compare unequal.
     */
    val saveEnabled = ObservableBoolean(false)

    /**
     * Built on first selectBirthday; the selectable range runs from 1900-01-01 to today's date,
     * formatted as yyyy-MM-dd.
     */
    private val timeDialog by lazy {
        DoubleTimeSelectDialog(mContext, "1900-01-01", DateUtils.formatNow("yyyy-MM-dd")).apply {
            // 通过反射隐藏时间区域，并调整年月日滚轮的可见条目数
            val field = this.javaClass.getDeclaredField("mTimeContainerLl")
            // getDeclaredField throws NoSuchFieldException if the dialog has no field of that
            // name, so the lazy init and the first selectBirthday would fail; the as? casts only
            // guard against a field of another type.
            field.isAccessible = true
            (field[this] as? View)?.visibility = View.GONE

            val yearF = this.javaClass.getDeclaredField("mYearView")
            yearF.isAccessible = true
            (yearF[this] as? WheelView)?.visibleItems = 5

            val monthF = this.javaClass.getDeclaredField("mMonthView")
            monthF.isAccessible = true
            (monthF[this] as? WheelView)?.visibleItems = 5

            val dayF = this.javaClass.getDeclaredField("mDayView")
            dayF.isAccessible = true
            (dayF[this] as? WheelView)?.visibleItems = 5

            // Stores the picked date string as the birthday; if updateChild is null nothing is
            // stored, but the save state is still refreshed.
            setOnDateSelectFinished { dateStr, _ ->
                infoVm.updateChild?.birthday = dateStr
                refreshChangeState()
            }
        }
    }

    private val picker by lazy {
        AddressPickerDialog().apply {
            // A null level clears both its name and its code, for example a null area sets
            // district and districtCode to null.
            setOnConfirmCallBack { province: ProvinceBean?, city: ProvinceBean?, area: ProvinceBean? ->
                infoVm.updateChild?.province = province?.name
                infoVm.updateChild?.provinceCode = province?.id
                infoVm.updateChild?.city = city?.name
                infoVm.updateChild?.cityCode = city?.id
                infoVm.updateChild?.district = area?.name
                infoVm.updateChild?.districtCode = area?.id
                refreshChangeState()
            }
        }
    }

    /**
     * Asks the photo selector for at most one image under request code 103; the pick comes back
     * through onActivityResult.
     */
    fun capture(view: View) {
        ARouter.getInstance().build("/base/PhotoSelectAct")
                .withInt("key_photo_limit", 1)
                .navigation(this@PersonaInfoAct, 103)
    }

    /**
     * Listeners are attached before the user check, so the early return still leaves them wired,
     * though no child is ever loaded.
     */
    override fun loadData(savedInstanceState: Bundle?) {

        mDataBind.enable = saveEnabled

        mDataBind.personalInfoActTop.tvTitle.setText(R.string.personal_info_act_title)
        mDataBind.personalInfoActTop.ivLeft.setOnClickListener { onBackPressed() }
        mDataBind.infoLayout.setEnabled(true)
        // Male and female act as one toggle pair: selecting one deselects the other, and
        // deselecting the active one sets gender to "unknown".
        mDataBind.male.setOnClickListener { v: View? ->
            mDataBind.male.setSelected(!mDataBind.male.isSelected)
            if (mDataBind.male.isSelected) {
                if (mDataBind.female.isSelected) {
                    mDataBind.female.setSelected(false)
                }
                infoVm.updateChild?.gender = "male"
            } else {
                infoVm.updateChild?.gender = "unknown"
            }
            refreshChangeState()
        }
        mDataBind.female
                .setOnClickListener { v: View? ->
                    mDataBind.female.setSelected(!mDataBind.female.isSelected)
                    if (mDataBind.female.isSelected) {
                        if (mDataBind.male.isSelected) {
                            mDataBind.male.setSelected(false)
                        }
                        infoVm.updateChild?.gender = "female"
                    } else {
                        infoVm.updateChild?.gender = "unknown"
                    }
                    refreshChangeState()
                }
        mDataBind.etNick
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    // Every text change copies the whole field into name and re-evaluates the save
                    // state.
                    override fun afterTextChanged(s: Editable?) {
                        infoVm.updateChild?.name = s.toString()
                        refreshChangeState()
                    }
                })

        // Without a logged-in user the screen leaves before any query is sent.
        if (UserSession.user == null) {
            onBackPressed()
            return
        }
        //获取孩子信息
        showLoading()
        val vm = infoVm
        ChildInfoQuery.prepare()
        val query = ChildInfoQuery()
        val observable = RxUtils.toObservable(vm.queryClient.query(query))
        val client = ApiClient.getClient()
        // The raw query result is turned into child data by parseChildInfo, then passed through
        // applySchedulers and ChildInfoObserver, which reports success as a Boolean.
        vm.observerLog = RxUtils.applySchedulers(RxUtils.bindClient(client, observable)
                .map { PersonInfoVm.parseChildInfo(vm, it) })
                .subscribeWith(ChildInfoObserver(vm) { b: Boolean ->
                    hideLoading()
                    // A failed load closes the screen, so editing never starts without a loaded
                    // child.
                    if (!b) onBackPressed()
                    else {
                        val c = infoVm.child
                        mDataBind.childInfo = c
                        val icon = c?.avatar
                        if (TextUtils.isEmpty(icon)) {
                            mDataBind.ivUser.setImageResource(R.mipmap.base_icon_head)
                        } else {
                            GlideImageLoader.get().loadWithPlaceholder(mActivity, icon, mDataBind.ivUser,
                                    R.mipmap.base_icon_head, R.mipmap.base_icon_head)
                        }
                        // Only the exact strings "male" and "female" select a button; any other
                        // gender, or a null child, leaves both unselected.
                        mDataBind.male.isSelected = c?.gender == "male"
                        mDataBind.female.isSelected = c?.gender == "female"
                    }
                })
        // Preloads provinces with no callback; pickerCity loads them again if the picker still has
        // no data.
        infoVm.loadProvinces(null)
    }

    /**
     * The request code is not checked, so any non-cancelled result that carries data is parsed as
     * the avatar pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_CANCELED != resultCode && data != null) {
            photoSelectVm.parseSelectResult("child_icon", data) { picList ->
                hideLoading()
                if (picList.isNullOrEmpty()) return@parseSelectResult
                val b = picList[0]
                // The edited local path becomes the avatar, which makes it differ from
                // child.avatar, and saveUpdate uses that difference to trigger an upload.
                infoVm.updateChild?.avatar = b.editedPath
                GlideImageLoader.get().loadImage(this, infoVm.updateChild?.avatar, mDataBind.ivUser)
                refreshChangeState()
            }
        }
    }

    /**
     * On first use the data arrives through the loadProvinces callback, while show runs at once,
     * so the dialog can open before setData is called.
     */
    fun pickerCity(view: View) {
        if (picker.data.isNullOrEmpty()) {
            infoVm.loadProvinces { _ ->
                picker.setData(infoVm.provinces)
            }
        }
        picker.show(supportFragmentManager, "picker")
    }

    fun refreshChangeState() {
        // Relies on the updateChild type's equals. If a user switches gender to female and then
        // back to the original male, saving is disabled again only if that equals compares field
        // values.
        saveEnabled.set(infoVm.updateChild != infoVm.child)
        // Rebinding updateChild makes the layout show the pending edits rather than the loaded
        // values.
        mDataBind.childInfo = infoVm.updateChild
    }

    fun saveUpdate(view: View) {
        showLoading()
        setLoadingText(R.string.personal_info_act_tip_uploading)
        // The upload path runs only for a new, non-empty avatar; clearing the avatar to empty goes
        // through updateChildInfo instead.
        if (infoVm.child?.avatar != infoVm.updateChild?.avatar
                && !infoVm.updateChild?.avatar.isNullOrEmpty()) {
            // 头像有变化时先上传头像，再保存信息
            val vm = infoVm
            val avatar = infoVm.updateChild?.avatar
            // The local path is uploaded on the io scheduler, and the uploaded result is then
            // passed to saveAvatar; toUpdateResult maps the response to what AvatarUpdateObserver
            // expects.
            val observable = Observable.just<String>(avatar).subscribeOn(Schedulers.io())
                    .flatMap { PersonInfoVm.uploadAvatar(vm, it) }
                    .flatMap { PersonInfoVm.saveAvatar(vm, it) }
            val client = ApiClient.getClient()
            vm.observerLog = RxUtils.applySchedulers(RxUtils.bindClient(client, observable))
                    .map { PersonInfoVm.toUpdateResult(it) }
                    .subscribeWith(AvatarUpdateObserver(vm) { b: Boolean ->
                        hideLoading()
                        if (b) {
                            postEventsAndFinish()
                        }
                    })
            // Returning here keeps updateChildInfo from also running in the same click.
            return
        }
        // Without an avatar change, all edits are saved in one call; on failure the loading view
        // is hidden and the screen stays open.
        infoVm.updateChildInfo { b: Boolean ->
            hideLoading()
            if (b) {
                postEventsAndFinish()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.personal_act_user_info
    }

    override fun setTopView(): View {
        return mDataBind.personalInfoActTop.baseTitleRoot
    }

    fun selectBirthday(view: View) {
        timeDialog.show()
    }

    fun showStag(view: View) {
        // Copies all five stage fields from the chosen StageBean at once, so they never mix values
        // from two stages.
        stagAct.showStagDialog(mActivity) { last: StageBean ->
            infoVm.updateChild?.apply {
                stageSn = last.sn
                stageName = last.name
                stageParent = last.parent
                stageRoot = last.rootName
                resourceStageId = last.resourceStageId
            }
            refreshChangeState()
        }
    }

    /**
     * 发出事件通知其他涉及到该属性显示的界面，更新该属性显示，然后关闭当前页面。
     */
    fun postEventsAndFinish() {
        // Each channel reuses its current event object, or creates one if none exists, and sets
        // its tag; assigning value is what notifies observers. Tag 101 on personal_observer is
        // always sent.
        val personalData = EventBus.getDefault().with("personal_observer", PrintEventBean::class.java)
        val personalEvent = personalData.value ?: PrintEventBean()
        personalEvent.eventTag = 101
        personalData.value = personalEvent

        // 学段有变化时通知其他页面刷新
        if (!TextUtils.equals(infoVm.child?.stageName, infoVm.updateChild?.stageName)) {
            // Four channels are notified when the stage name changes; home_observer and menu_home
            // both receive tag 372.
            val mainData = EventBus.getDefault().with("main_observer", PrintEventBean::class.java)
            val mainEvent = mainData.value ?: PrintEventBean()
            mainEvent.eventTag = 99
            mainData.value = mainEvent

            val libData = EventBus.getDefault().with("lib_tab", PrintEventBean::class.java)
            val libEvent = libData.value ?: PrintEventBean()
            libEvent.eventTag = 344
            libData.value = libEvent

            val homeData = EventBus.getDefault().with("home_observer", PrintEventBean::class.java)
            val homeEvent = homeData.value ?: PrintEventBean()
            homeEvent.eventTag = 372
            homeData.value = homeEvent

            val menuData = EventBus.getDefault().with("menu_home", PrintEventBean::class.java)
            val menuEvent = menuData.value ?: PrintEventBean()
            menuEvent.eventTag = 372
            menuData.value = menuEvent
        }
        // Closing comes after all events are posted, so listeners are notified before this screen
        // goes away.
        onBackPressed()
    }

}
