/*
 * Description screen of the logoff flow whose next button uses the shared NextStepClickListener
 * instance to follow the step-one-to-step-two action.
 */
package com.pelmebex.personal.fragment.logoff

import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.personal.R
import com.pelmebex.personal.databinding.PersonalFragLogoffApplyDescribeBinding

class LogoffApplyDescribeFrag : BaseFragmentX<PersonalFragLogoffApplyDescribeBinding>() {

    override fun initView() {
        mDatabind.personalLogoffBtnNext.setOnClickListener(NextStepClickListener.instance)
    }


    override fun setLayoutId(): Int {
        return R.layout.personal_frag_logoff_apply_describe
    }
}
