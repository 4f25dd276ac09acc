package lib.core.base.config

/** The keys of the GrowingIO touch banners the screens show. */
object BannerUtils {
    @JvmStatic
    fun getBannerKey4ErrorBookHome(): String = "error_book_home"
}
