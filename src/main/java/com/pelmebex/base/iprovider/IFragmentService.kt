package com.pelmebex.base.iprovider

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

/** A routed provider of one of the main screen's tabs. */
interface IFragmentService : IProvider {
    /** The tab's fragment class. */
    fun getFragment(): Class<out Fragment>

    /** A new instance of the tab's fragment. */
    fun getTabFragment(): Fragment
}
