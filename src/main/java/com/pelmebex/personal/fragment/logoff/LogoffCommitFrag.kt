/*
 * Collects a logoff reason and a verification text and hands both to LogoffVm when commit is
 * clicked. It then navigates to the success screen or shows the failure message from the view
 * model's live data. The view model is scoped to the activity, so its state outlives this
 * fragment. The reason is capped at maxLength twice: by an input filter and by a text watcher that
 * puts back the last accepted text.
 */
package com.pelmebex.personal.fragment.logoff

import android.text.InputFilter
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.pelmebex.common.util.isDarkMode
import com.pelmebex.personal.R
import com.pelmebex.personal.viewmodel.LogoffVm
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LogoffCommitFrag : Hilt_LogoffCommitFrag() {

    private val logoffVm by activityViewModels<LogoffVm>()

    override fun setLayoutId(): Int {
        return R.layout.personal_frag_logoff_commit
    }

    override fun initView() {
        mDatabind.vm = logoffVm
        mDatabind.personalLogoffEtReason.filters = arrayOf(InputFilter.LengthFilter(logoffVm.maxLength))
        if (mContext?.isDarkMode() == true) {
            mDatabind.personalLogoffTips.text = getString(R.string.personal_logoff_text_logoff_reason_ec)
        }
        mDatabind.personalLogoffTvVerify.text = "“${logoffVm.verifyText}”"
        // On overflow the text minus the character before the cursor is cached in the tag and
        // restored; with maxLength 5, typing x at cursor 3 in "abcde" gives "abcxde", pos 4,
        // cached "abcde". Empty text clears the tag.
        mDatabind.personalLogoffEtReason.addTextChangedListener(afterTextChanged = tag@{
            val pos = mDatabind.personalLogoffEtReason.selectionStart
            if (it.isNullOrEmpty()) {
                mDatabind.personalLogoffEtReason.tag = null
                return@tag
            }
            val content = it.toString()
            if (content.length > logoffVm.maxLength) {
                if (mDatabind.personalLogoffEtReason.tag == null) {
                    mDatabind.personalLogoffEtReason.tag = content.substring(0, pos - 1) + content.substring(pos)
                }
                mDatabind.personalLogoffEtReason.setText(mDatabind.personalLogoffEtReason.tag as String)
                mDatabind.personalLogoffEtReason.setSelection(pos)
            }
        })
        mDatabind.personalLogoffBtnCommit.setOnClickListener {
            logoffVm.commitLogoffApplyInfo(
                mDatabind.personalLogoffEtReason.text.toString(),
                mDatabind.personalLogoffEtVerify.text.toString()
            )
        }
        // Old observers are dropped and the current value remembered, so a value already present
        // before this view existed is ignored and only a newly posted result triggers navigation
        // or a tip.
        logoffVm.liveData.removeObservers(this)
        val shown = logoffVm.liveData.value
        logoffVm.liveData.observe(this, Observer {
            if (it === shown) return@Observer
            if (it.isSuccess) {
                findNavController().navigate(R.id.personal_action_logoff_commit_to_success)
            } else {
                mActivity?.tipSad(it.message, false)
            }
        })
    }
}
