package com.pelmebex.base.base

import androidx.lifecycle.Observer

/** When the loading dialog is closed, the view model's running request is given up. */
class DialogHideObserver(private val viewModel: BaseViewModel?) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (value) {
            viewModel?.observerLog?.dispose()
        }
    }
}
