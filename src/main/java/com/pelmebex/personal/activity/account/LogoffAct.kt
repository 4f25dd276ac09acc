/*
 * Activity opened through the ARouter path "/personal/LogoffAct" with Hilt injection; it inflates
 * the logoff layout and, in loadData, makes the navigation bar's back button act as system back
 * and sets its title.
 */
package com.pelmebex.personal.activity.account

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.personal.R
import dagger.hilt.android.AndroidEntryPoint

@Route(path = "/personal/LogoffAct")
@AndroidEntryPoint
class LogoffAct : Hilt_LogoffAct() {

    override fun setLayoutId(): Int {
        return R.layout.personal_act_logoff
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.personalLogoffNavigationBar.baseTitleIvBack.setOnClickListener {
            onBackPressed()
        }
        mDataBind.personalLogoffNavigationBar.baseTitleTvMiddle.text = getString(R.string.personal_logoff_title)
    }
}
