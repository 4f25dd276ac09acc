/*
 * Keeps a text view in one of three states and shows the matching drawable on its right side.
 * setState swaps the drawable, and when moving to CHECKED it forces the associated view to
 * UNCHECKED, which pairs views one way. Clicks only move UNCHECKED to CHECKED and report through
 * onStateChangeListener; setState itself never calls the listener.
 */
package com.pelmebex.beauty

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class StateImageView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * State.UNCHECKED 时drawable
     */
    var drawableUnChecked: Drawable? = null

    /**
     * State.CHECKED 时drawable
     */
    var drawableChecked: Drawable? = null

    /**
     * State.UNENABLED 时drawable
     */
    var drawableUnEnabled: Drawable? = null
    /**
     * 当前的状态
     */
    var currentState = State.UNCHECKED
        // Changed only through setState or the constructor.
        private set
    /**
     * 是否将选中的回调返回 [onStateChangeListener]
     */
    var stateCheckedReturn: Boolean
    /**
     * 状态改变的监听
     */
    var onStateChangeListener: ((State) -> Unit)? = null
    /**
     * 关联的view
     */
    var associate: StateImageView? = null

    // Uses the right compound-drawable slot at its intrinsic size; null removes it.
    private fun setImageDrawable(drawable: Drawable?) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }

    /**
     * 当前是 是否选中
     */
    val isChecked: Boolean
        get() = currentState == State.CHECKED

    /**
     * 设置状态
     */
    fun setState(state: State) {
        currentState = state
        when (state) {
            State.UNENABLED -> setImageDrawable(drawableUnEnabled)
            State.CHECKED -> {
                setImageDrawable(drawableChecked)
                // The associate goes to UNCHECKED, whose branch never touches associate, so two
                // views that name each other cannot recurse. The associate's listener is not
                // notified.
                associate?.setState(State.UNCHECKED)
            }
            State.UNCHECKED -> setImageDrawable(drawableUnChecked)
        }
    }

    enum class State {
        UNCHECKED, CHECKED, UNENABLED
    }

    init {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.StateImageView)
        // The attribute is an index into State: 0 is UNCHECKED, 1 is CHECKED, 2 is UNENABLED.
        currentState = State.values()[arr.getInt(R.styleable.StateImageView_state_value, 0)]
        drawableChecked = arr.getDrawable(R.styleable.StateImageView_state_checked)
        drawableUnChecked = arr.getDrawable(R.styleable.StateImageView_state_unchecked)
        drawableUnEnabled = arr.getDrawable(R.styleable.StateImageView_state_unenabled)
        stateCheckedReturn = arr.getBoolean(R.styleable.StateImageView_state_checked_return, false)
        val disable = arr.getBoolean(R.styleable.StateImageView_state_disable, false)
        arr.recycle()
        // Runs while associate is still null, so only this view's drawable is set.
        setState(currentState)
        // 点击切换为选中并回调状态
        if (!disable) setOnClickListener {
            when (currentState) {
                State.UNCHECKED -> {
                    setState(State.CHECKED)
                    onStateChangeListener?.invoke(currentState)
                }
                // Clicking a checked view never unchecks it; it only repeats the callback when
                // stateCheckedReturn is set.
                State.CHECKED -> if (stateCheckedReturn) onStateChangeListener?.invoke(currentState)
                State.UNENABLED -> Unit
            }
        }
    }
}
