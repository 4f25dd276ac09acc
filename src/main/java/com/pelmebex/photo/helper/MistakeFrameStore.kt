package com.pelmebex.photo.helper

import com.pelmebex.base.user.UserSession
import core.print.base.prefs.PreferenceUtil

/** What the mistake-frame screen remembers: whether it was used, and the user's auto-frame tip choice. */
object MistakeFrameStore {
    /** Set once the screen has been left a first time. */
    var usedMistakeFrame: Boolean
        get() = PreferenceUtil.getBooleanFalse("used_mistake_frame")
        set(value) = PreferenceUtil.putBoolean("used_mistake_frame", value)

    val isFirstUse: Boolean
        get() = !usedMistakeFrame

    /** Whether the signed-in user is shown the auto-frame tip (read as "auto_frame_dialog_<sn>"). */
    var showAutoFrameDialog: Boolean
        get() = PreferenceUtil.getBooleanOrElseTrue("auto_frame_dialog_${UserSession.userSn}")
        set(value) = PreferenceUtil.putBoolean("auto_frame_dialog_${UserSession.userSn}", value)
}
