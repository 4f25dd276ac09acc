/*
 * Final logoff screen: its finish button and the back key both go through ARouter to "/lg/MainAct"
 * with KEY_ACT_TYPE "my" and then finish the host activity, and the back override returns true.
 */
package com.pelmebex.personal.fragment.logoff

import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.personal.R
import com.pelmebex.personal.databinding.PersonalFragLogoffCommitSuccessBinding

class LogoffCommitSuccessFrag : BaseFragmentX<PersonalFragLogoffCommitSuccessBinding>() {

    override fun initView() {
        mDatabind.personalLogoffBtnFinish.setOnClickListener {
            navigateToMain()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.personal_frag_logoff_commit_success
    }

    override fun onBackPressed(): Boolean {
        navigateToMain()
        return true
    }

    private fun navigateToMain() {
        ARouter.getInstance().build("/lg/MainAct").withString("KEY_ACT_TYPE", "my").navigation()
        activity?.finish()
    }
}
