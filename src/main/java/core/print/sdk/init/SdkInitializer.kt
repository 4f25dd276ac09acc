package core.print.sdk.init

import android.app.Application
import com.umeng.commonsdk.UMConfigure
import core.print.common.platform.ChannelUtils

/** Starts the statistics SDK once a user is signed in, with the settings of UmengInitializer. */
object SdkInitializer {
    @JvmStatic
    fun init(application: Application) {
        UMConfigure.setLogEnabled(false)
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", ChannelUtils.getMetaValue("UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null)
        UMConfigure.setProcessEvent(true)
    }
}
