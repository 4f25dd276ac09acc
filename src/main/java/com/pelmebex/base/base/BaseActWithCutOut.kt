package com.pelmebex.base.base

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.databinding.ViewDataBinding

/**
 * A screen that also draws into the display cutout (the notch) at the short edges, so that its
 * content under the transparent status bar reaches the top of the screen.
 */
abstract class BaseActWithCutOut<T : ViewDataBinding> : BaseActivity<T>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        super.onCreate(savedInstanceState)
    }
}
