package com.app.common.update

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable
import javax.inject.Inject

/** Offers the newer version: opens the update screen with it, as main tag 104 does. */
class UpdateDialog @Inject constructor() {
    fun show(activity: Activity, response: Serializable) {
        ARouter.getInstance().build("/base/AppUpdateTransAct")
            .withSerializable("key_serializable_bean", response).navigation(activity)
    }
}
