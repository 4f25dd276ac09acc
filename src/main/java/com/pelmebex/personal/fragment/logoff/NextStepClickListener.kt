/*
 * A click listener shared through one companion instance; on click it passes the
 * step-one-to-step-two action id to navigateTo on the clicked view.
 */
package com.pelmebex.personal.fragment.logoff

import android.view.View
import com.pelmebex.common.navigation.navigateTo
import com.pelmebex.personal.R

class NextStepClickListener : View.OnClickListener {
    companion object {
        val instance = NextStepClickListener()
    }

    override fun onClick(v: View) {
        v.navigateTo(R.id.personal_action_logoff_step1_to_step2)
    }
}
