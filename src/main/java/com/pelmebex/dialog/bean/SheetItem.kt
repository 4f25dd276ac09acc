package com.pelmebex.dialog.bean

import androidx.annotation.ColorRes

/** One choice of a bottom sheet: its text, text colour and kind. */
class SheetItem(val title: String, @ColorRes val colorRes: Int, val type: Int)
