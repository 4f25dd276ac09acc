package com.pelmebex.base.base

import androidx.databinding.ViewDataBinding

/** The document screens' base: a screen bound to its layout. */
abstract class AbstractAppFileActivity<T : ViewDataBinding> : BaseActivity<T>()
