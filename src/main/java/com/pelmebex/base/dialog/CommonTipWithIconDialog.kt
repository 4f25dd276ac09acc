/*
 * Adds a 48 dp square icon as the first child of the view CommonTipDialog builds, when an icon was
 * set and that view is a LinearLayout. Otherwise the parent's view is returned as it is.
 */
package com.pelmebex.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.pelmebex.dialog.CommonTipDialog

/** A one-button notice with an icon above its title and content. */
class CommonTipWithIconDialog : CommonTipDialog() {
    @DrawableRes
    private var iconRes = 0

    fun setIcon(@DrawableRes iconRes: Int) {
        this.iconRes = iconRes
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        if (iconRes != 0 && root is LinearLayout) {
            val icon = ImageView(root.context)
            icon.setImageResource(iconRes)
            // Converts 48 dp to pixels: at density 3.0 the icon is 144 px wide and high.
            val size = (48 * root.resources.displayMetrics.density).toInt()
            root.addView(icon, 0, LinearLayout.LayoutParams(size, size))
        }
        return root
    }
}
