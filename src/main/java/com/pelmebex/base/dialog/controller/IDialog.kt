package com.pelmebex.base.dialog.controller

import androidx.fragment.app.FragmentManager

/** A dialog that the main screen may show: init decides by onRule and shows it with onShow. */
interface IDialog {
    fun init(fm: FragmentManager?)

    fun onRule(): Boolean

    fun onShow(fm: FragmentManager)

    fun onDismiss()
}
