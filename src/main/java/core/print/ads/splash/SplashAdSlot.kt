package core.print.ads.splash

import android.view.ViewGroup
import com.beizi.fusion.AdListener
import com.beizi.fusion.SplashAd

/** One splash-ad request: the SDK's ad, the container it shows in, and its listener. */
class SplashAdSlot(private val listener: AdListener) : AdListener by listener {
    var splashAd: SplashAd? = null

    var container: ViewGroup? = null
}
