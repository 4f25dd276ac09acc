package com.pelmebex.beauty.container

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.pelmebex.beauty.R

/**
 * Holds a list (its child in the layout) and shows, in its place, that there is nothing to show or
 * that loading failed.
 */
class ContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    enum class State { CONTENT, EMPTY, ERROR }

    var state: State = State.CONTENT
        private set

    private val stateText: TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(0xFF999999.toInt())
        textSize = 15f
        visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(stateText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showEmpty() = showState(State.EMPTY)

    /** What a tap on the empty (or error) note does. */
    fun setEmptyActionListener(listener: (View) -> Unit) {
        stateText.setOnClickListener(listener)
    }

    fun showError() = showState(State.ERROR)

    fun showState(state: State) {
        this.state = state
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !== stateText) child.visibility = if (state == State.CONTENT) View.VISIBLE else View.GONE
        }
        stateText.visibility = if (state == State.CONTENT) View.GONE else View.VISIBLE
        stateText.setText(if (state == State.EMPTY) R.string.beauty_container_empty else R.string.beauty_container_error)
    }
}
