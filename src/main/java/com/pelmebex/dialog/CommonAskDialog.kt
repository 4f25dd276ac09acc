package com.pelmebex.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment

/**
 * A question with two answers: an optional title and icon, a content layout that the caller fills
 * (setGetViewListener hands it the inflated content), and two buttons whose choice goes to
 * setOnBottomClickListener (true for the positive one). The caller closes it.
 */
class CommonAskDialog : DialogFragment() {
    @StringRes
    private var titleId = 0

    @LayoutRes
    private var contentLayout = 0

    @StringRes
    private var positiveStringId = R.string.base_sure

    @StringRes
    private var negativeStringId = R.string.base_cancle

    private var showIcon = false

    private var bottomClickListener: ((Boolean) -> Unit)? = null

    private var getViewListener: ((View?) -> Unit)? = null

    fun setTitle(@StringRes titleId: Int) {
        this.titleId = titleId
    }

    fun setContentLayout(@LayoutRes layoutId: Int) {
        contentLayout = layoutId
    }

    fun setPositiveStringId(@StringRes id: Int) {
        positiveStringId = id
    }

    fun setNegativeStringId(@StringRes id: Int) {
        negativeStringId = id
    }

    fun setShowIcon(show: Boolean) {
        showIcon = show
    }

    fun setOnBottomClickListener(listener: (Boolean) -> Unit) {
        bottomClickListener = listener
    }

    fun setGetViewListener(listener: (View?) -> Unit) {
        getViewListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dlg_common_ask, container, false)
        val title = root.requireViewById<TextView>(R.id.dlg_ask_title)
        if (titleId != 0) {
            title.setText(titleId)
        } else {
            title.visibility = View.GONE
        }
        root.requireViewById<ImageView>(R.id.dlg_ask_icon).visibility = if (showIcon) View.VISIBLE else View.GONE
        val content = root.requireViewById<FrameLayout>(R.id.dlg_ask_content)
        val contentView = if (contentLayout != 0) inflater.inflate(contentLayout, content, true) else null
        getViewListener?.invoke(contentView)
        root.requireViewById<TextView>(R.id.dlg_ask_negative).apply {
            setText(negativeStringId)
            setOnClickListener { bottomClickListener?.invoke(false) }
        }
        root.requireViewById<TextView>(R.id.dlg_ask_positive).apply {
            setText(positiveStringId)
            setOnClickListener { bottomClickListener?.invoke(true) }
        }
        return root
    }
}
