package com.pelmebex.base.dialog.pop

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.pelmebex.base.R
import javax.inject.Inject

/**
 * The collect pop-up under a detail screen's collect button: it offers to collect the resource, or
 * to take it out of the collection when it is collected, and hands the wanted state to the
 * collection listener.
 */
class PopCollectionDialog @Inject constructor(activity: Activity) : PopupWindow(activity) {
    private var collected = false
    private var listener: ((Boolean) -> Unit)? = null
    private val button: TextView

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.base_pop_collection, null)
        button = contentView.findViewById(R.id.base_pop_collection_button)!!
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        button.setOnClickListener {
            dismiss()
            listener?.invoke(!collected)
        }
    }

    fun setOnCollectionListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    fun setCollectioned(collected: Boolean) {
        this.collected = collected
    }

    /** Shows the action for the current state. */
    fun setImageState() {
        button.setText(if (collected) R.string.base_collection_remove else R.string.base_collection_add)
    }

    /** Shows the pop-up below the anchor for a resource in the given collected state. */
    fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int, collected: Boolean) {
        setCollectioned(collected)
        setImageState()
        showAsDropDown(anchor, xoff, yoff, gravity)
    }
}
