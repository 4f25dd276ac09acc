package core.print.sdk.init

import android.app.Application
import com.pelmebex.base.init.UmengInitializer

/** Starts the statistics SDK once a user is signed in: the start-up step UmengInitializer. */
object SdkInitializer {
    @JvmStatic
    fun init(application: Application) {
        UmengInitializer().create(application)
    }
}
