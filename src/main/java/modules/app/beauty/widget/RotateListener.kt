package modules.app.beauty.widget

/** The angle ruler moved to the degrees. */
interface RotateListener {
    fun onRotate(degree: Float)
}
