package com.pelmebex.base.extension

import androidx.databinding.ObservableField

/** A text that a layout shows and follows. */
class ObservableString(value: String = "") : ObservableField<String>(value)
