package com.pelmebex.base.vm

import android.app.Application
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.NPSKeyEnum
import core.print.base.prefs.PreferenceUtil
import javax.inject.Inject

/** Whether to ask the recommendation (NPS) question of a feature: only the first time it comes up. */
class NPSVm @Inject constructor(application: Application) : BaseViewModel(application) {
    fun checkShowNps(keyEnum: NPSKeyEnum, result: (Boolean) -> Unit) {
        val shownKey = keyEnum.key + "_shown"
        val show = !PreferenceUtil.getBooleanFalse(shownKey)
        if (show) {
            PreferenceUtil.putBoolean(shownKey, true)
        }
        result(show)
    }
}
