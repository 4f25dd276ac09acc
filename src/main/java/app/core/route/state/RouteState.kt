package app.core.route.state

/** Where the current navigation came from. */
object RouteState {
    /** True while the app was entered from outside (a push, a shared file); the main screen clears it. */
    @JvmStatic
    var isFromOutSide = false
}
