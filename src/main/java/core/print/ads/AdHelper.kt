package core.print.ads

import core.print.ads.splash.SplashAdSlot

/** The ads of one screen: its splash slot and its pending ad request. */
class AdHelper {
    var splashSlot: SplashAdSlot? = null

    var adRequest: AdRequest? = null

    class AdRequest {
        var listener: SplashAdListener? = null
    }
}
