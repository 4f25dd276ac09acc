package app.common.base.util

/** The app's web pages. */
object WebUrls {
    /** The page a user shares to invite friends. */
    @JvmField
    val shareH5 = "https://h5.example/share/index.html"
}
