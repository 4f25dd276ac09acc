package com.pelmebex.link.base

import androidx.databinding.ViewDataBinding
import com.pelmebex.base.base.BaseActivity

/** The link print screens' base: a screen bound to its layout. */
abstract class BaseViewActivity<T : ViewDataBinding> : BaseActivity<T>()
