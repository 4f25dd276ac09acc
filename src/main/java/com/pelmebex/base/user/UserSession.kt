package com.pelmebex.base.user

import com.pelmebex.base.bean.FeatureSettings
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.datasql.bean.UserBean
import core.print.base.prefs.PreferenceUtil

/** The signed-in user's session, kept in the app's store so that a later start finds it. */
object UserSession {
    @JvmStatic
    var authToken: String?
        get() = PreferenceUtil.getString("token")
        set(value) = PreferenceUtil.putString("token", value)

    @JvmStatic
    var userSn: String?
        get() = PreferenceUtil.getString("usesn")
        set(value) = PreferenceUtil.putString("usesn", value)

    /** Whether a user is signed in (a session token is kept). */
    @JvmStatic
    val isLoggedIn: Boolean
        get() = !authToken.isNullOrEmpty()

    /** The signed-in user, once loaded. */
    @JvmStatic
    var user: UserBean? = null

    /** The signed-in user, as the screens of the personal tab name it. */
    @JvmStatic
    val userInfo: UserBean?
        get() = user

    /** The features the user's membership switches on, once the user is loaded. */
    @JvmStatic
    var featureSettings: FeatureSettings? = null

    /** Whether the signed-in user has WeChat bound to the account. */
    @JvmStatic
    val USER_BIND_WECHAT: Boolean
        get() = user?.bindWechat == UserBean.USER_SET_VALUE_ONE

    /** How many starts of the main screen this user had without any printer. */
    @JvmStatic
    val countNoDeviceInApp: Int
        get() = PreferenceUtil.getInt(user?.sn + "key_no_device_in_app")

    // The stage roots (UserBean.stageRoot) and the stage parent that the study plan is for.
    const val STAGE_PRESCHOOL = "preschool"
    const val STAGE_PRIMARY = "primary"
    const val STAGE_JUNIOR = "junior"
    const val STAGE_SENIOR = "senior"
    const val STAGE_OFFICE = "office"
    const val STAGE_PARENT_PRIMARY = "小学"

    /** A login without an account sn or a token cannot start a session. */
    @JvmStatic
    fun isLoginInvalid(login: com.pelmebex.base.bean.LoginResponse?): Boolean =
        login?.sn.isNullOrEmpty() || login?.auth_token.isNullOrEmpty()

    /** The study plan is for primary school. */
    @JvmStatic
    fun isStudyPlanStage(stageRoot: String?) = stageRoot == STAGE_PRIMARY

    @JvmStatic
    fun isStudyPlanParentStage(stageParent: String?) = stageParent == STAGE_PARENT_PRIMARY

    /** Office users get the mall in place of study content. */
    @JvmStatic
    fun isMallStage(stageRoot: String?) = stageRoot == STAGE_OFFICE

    @JvmStatic
    fun isPreschoolStage(stageRoot: String?) = stageRoot == STAGE_PRESCHOOL

    @JvmStatic
    fun isOfficeStage(stageRoot: String?) = stageRoot == STAGE_OFFICE

    /**
     * Whether the user is a member for the stage asked about (office, school age, preschool):
     * a permanent member or svip always is; otherwise vip for office and school age, preVip for
     * preschool. With no flag asked, any membership counts.
     */
    @JvmStatic
    @JvmOverloads
    fun isMember(office: Boolean = false, school: Boolean = false, preschool: Boolean = false): Boolean {
        val u = user ?: return false
        if (u.foreverMember || u.svip) return true
        if (!office && !school && !preschool) return u.vip || u.preVip
        return ((office || school) && u.vip) || (preschool && u.preVip)
    }

    @JvmStatic
    fun isSvip() = user?.svip == true

    @JvmStatic
    fun isVipForever() = user?.foreverMember == true

    /** Drops what was loaded for the user, so that the next load fetches it anew. */
    @JvmStatic
    fun refresh() {
        clearUserInfo()
    }

    /** Forgets the loaded user and settings; the login stays. */
    @JvmStatic
    fun clearUserInfo() {
        user = null
        featureSettings = null
    }

    /** Ends the login: the token and the user's sn are removed from the store. */
    @JvmStatic
    fun clearLoginInfo() {
        authToken = null
        userSn = null
    }
    /** The printer the user prints on, once chosen. */
    @JvmField
    var currentPrinter: PrinterBean? = null

    @JvmStatic
    fun clear() {
        authToken = null
        userSn = null
        user = null
    }

    /** The printer of the local network this phone prints to, once one is bound. */
    @JvmStatic
    var mCurrentLocalDevice: com.pelmebex.datasql.bean.LocalPrinterBean? = null

    /** The user's printers as last loaded, the current one first. */
    @JvmStatic
    var mDeviceList: MutableList<PrinterBean>? = null

    /** The printer the user prints on, as the main screen names it. */
    @JvmStatic
    val currentDevice: PrinterBean?
        get() = currentPrinter

    @JvmStatic
    fun setCurrentPrinter(printer: PrinterBean?) {
        currentPrinter = printer
    }

    @JvmStatic
    fun setLocalPrinter(printer: com.pelmebex.datasql.bean.LocalPrinterBean?) {
        mCurrentLocalDevice = printer
    }

    /** Whether the user has any printer bound. */
    @JvmStatic
    fun hasBoundDevice() = !mDeviceList.isNullOrEmpty()
    /**
     * Whether the user may open a resource with these flags: a free one anyone may, a vip one any
     * member, a super-vip one an svip.
     */
    @JvmStatic
    fun isResVisible(free: Boolean, vip: Boolean, superVip: Boolean): Boolean =
        free || (vip && isMember()) || (superVip && isSvip())

    /** The same rule, as the study-plan helpers name it. */
    @JvmStatic
    fun hasResourceAccess(free: Boolean, vip: Boolean, superVip: Boolean): Boolean = isResVisible(free, vip, superVip)

    /** The phone's device identifier, once known (the AI papers need it). */
    @JvmField
    var IMEL: String? = null

    /** The stages to pick from, as the stage list sorted them: kid (grouped root), school years, common. */
    @JvmField
    val kidStages: MutableList<com.pelmebex.base.bean.StageBean> = ArrayList()
    @JvmField
    val primaryStages: MutableList<com.pelmebex.base.bean.StageBean> = ArrayList()
    @JvmField
    val juniorStages: MutableList<com.pelmebex.base.bean.StageBean> = ArrayList()
    @JvmField
    val seniorStages: MutableList<com.pelmebex.base.bean.StageBean> = ArrayList()
    @JvmField
    val commonStages: MutableList<com.pelmebex.base.bean.StageBean> = ArrayList()

    /** The grades of the user's school (primary, junior or senior), the kid stages for preschool, else the common ones. */
    @JvmStatic
    val currentStages: List<com.pelmebex.base.bean.StageBean>
        get() = when (user?.stageRoot) {
            STAGE_PRIMARY -> primaryStages
            STAGE_JUNIOR -> juniorStages
            STAGE_SENIOR -> seniorStages
            STAGE_PRESCHOOL -> kidStages
            else -> commonStages
        }

    const val STAGE_ROOT_SCHOOL = "school"
    const val STAGE_ROOT_COMMON = "common"

    /** A root whose groups hold the stages (preschool). */
    @JvmStatic
    fun isGroupedRoot(rootName: String?) = rootName == STAGE_PRESCHOOL

    /** The school root, whose groups are primary, junior and senior school. */
    @JvmStatic
    fun isSchoolRoot(rootName: String?) = rootName == STAGE_ROOT_SCHOOL

    /** A root that is itself one stage (office, common). */
    @JvmStatic
    fun isSingleRoot(rootName: String?) = rootName == STAGE_OFFICE || rootName == STAGE_ROOT_COMMON

    @JvmStatic
    fun isEmptyOrNull(text: String?) = text.isNullOrEmpty()

    /** The user's printers as the device list loaded them, the selected one first. */
    @JvmStatic
    fun setPrinters(printers: MutableList<PrinterBean>?) {
        mDeviceList = printers
    }

    /** The state of the user's EC printer link, once the app has checked it. */
    class EcDeviceState(var state: Boolean)

    @JvmField
    var ecDevice: EcDeviceState? = null

    /** The current printer when it is a printer of the local network (its state is the last check's). */
    @JvmStatic
    val localDevice: PrinterBean?
        get() = currentPrinter?.takeIf { app.core.base.util.PrinterTypes.isLocalType(it.type) }

    /** Forgets the loaded user and the user's printers, so that they load anew. */
    @JvmStatic
    fun reset() {
        clearUserInfo()
        currentPrinter = null
        mDeviceList = null
    }
    /** A preschool stage root. */
    @JvmStatic
    fun isPreschool(stageRoot: String?): Boolean = stageRoot == STAGE_PRESCHOOL

    /** A school-age stage root: primary, junior or senior school. */
    @JvmStatic
    fun isSchoolAge(stageRoot: String?): Boolean =
        stageRoot == STAGE_PRIMARY || stageRoot == STAGE_JUNIOR || stageRoot == STAGE_SENIOR

    /** The feature key of A4 document printing, which printer queries ask the settings for. */
    @JvmStatic
    val featureKey4DocA4: String
        get() = com.pelmebex.base.config.FeatureConfig.featureKey4DocA4

    /** The id of the process this code runs in, as the services' logs name it. */
    @JvmStatic
    val EPID: Int
        get() = android.os.Process.myPid()

    /** The customer service's web page. */
    @JvmStatic
    val customServiceUrl = "https://support.example/im_client/?web_plugin_id=YOUR_WEB_PLUGIN_ID"

    /** Whether the user was already asked to rate the app. */
    @JvmStatic
    fun isScoreShown(context: android.content.Context): Boolean = core.print.base.prefs.PreferenceUtil.getBooleanFalse("score_shown")

    @JvmStatic
    fun setScoreShown(context: android.content.Context, shown: Boolean) {
        core.print.base.prefs.PreferenceUtil.putBoolean("score_shown", shown)
    }

    /** Whether the user is a vip member. */
    @JvmStatic
    fun isVip() = user?.vip == true
}
