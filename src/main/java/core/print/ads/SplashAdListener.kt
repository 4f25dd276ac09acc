package core.print.ads

/** What a screen showing a splash ad hears of it. */
interface SplashAdListener {
    fun onAdClick()

    fun onADDismissed()
}
