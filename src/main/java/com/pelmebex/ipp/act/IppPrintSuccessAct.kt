/*
 * Shows a success page after a document print, from which the user can go home or, when a
 * print_key DocPrintBean came in, go on to print the even pages. loadData rewrites that bean's
 * printNum to the even page list and clears printUrl. goPrint opens the feed direction page with
 * code 107, and its OK sets side to 3 and opens the document print page with code 109. That page's
 * OK closes this one with OK.
 */
package com.pelmebex.ipp.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.dialog.ScoreDialog
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.ipp.R

import dagger.hilt.android.AndroidEntryPoint

import shared.app.base.core.PageRouter
import shared.app.base.util.ChannelChecker
import com.pelmebex.base.config.FeatureConfig
import com.pelmebex.base.user.UserSession
import shared.app.ipp.databinding.IppActPrintSuccessBinding

@AndroidEntryPoint
@Route(path = "/ipp/IppPrintSuccessAct")
class IppPrintSuccessAct : Hilt_IppPrintSuccessAct<IppActPrintSuccessBinding>() {
    /**
     * Non-null only when the caller passed print_key. This decides the button text and what
     * goPrint does.
     */
    private var printBean: DocPrintBean? = null
    var featureKey: String? = null
    /**
     * Lazy so the dialog is built only when the delayed show runs.
     */
    private val scoreDialogLazy = lazy { ScoreDialog() }
    private val scoreDialog by scoreDialogLazy

    override fun setLayoutId(): Int = R.layout.ipp_act_print_success

    override fun setTopView(): View = mDataBind.ippPrintSuccessActTop.baseTitleRoot

    override fun initResource(): Byte = 1


    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.ippPrintSuccessActTop.baseTitleName.setText(R.string.ipp_print_success_act_title)
        mDataBind.ippPrintSuccessActTop.baseTitleBackImg.visibility=View.INVISIBLE
        featureKey = intent.getStringExtra("key_doc_feature")
        // Without key_doc_feature, FeatureConfig.featureKey4DocA4 is used, and that key is later
        // forwarded to the print page.
        if (featureKey == null) {
            featureKey = FeatureConfig.featureKey4DocA4
        }
        printBean = intent.getParcelableExtra("print_key")
        printBean?.let {
            // Collect the even page numbers as a comma separated list
            val builder = StringBuilder()
            for (i in 1..it.sourcePages) {
                if (i % 2 == 0) {
                    builder.append(i).append(",")
                }
            }
            // For sourcePages 5 the loop builds "2,4,", and dropping the last character leaves
            // "2,4".
            it.printNum = builder.substring(0, builder.length - 1)
            it.printUrl = ""
            mDataBind.ippPrintSuccessActNext.setText(getString(R.string.base_continue_print_even))
        } ?: let {
            mDataBind.ippPrintSuccessActNext.setText(getString(R.string.ipp_print_success_act_print))
        }
        mContext?.run {
            // The flag is stored only when the dialog is dismissed, so the 1500 ms delayed offer
            // repeats on later visits until that happens.
            if (!ChannelChecker.isJdChannel(this@IppPrintSuccessAct) && !UserSession.isScoreShown(this)) {
                processDelay(1500L) {
                    scoreDialog.onDismissListener = {
                        UserSession.setScoreShown(this@run, true)
                    }
                    scoreDialog.show(supportFragmentManager, "scoreDialog")
                }
            }
        }
    }

    // Back navigation is disabled on this page
    override fun onBackPressed() {
    }

    /**
     * Without a bean this page just returns OK to its caller. With one, it first asks for the feed
     * direction with request 107.
     */
    fun goPrint(view: View) {
        if (printBean == null) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ARouter.getInstance().build("/app/TopBottomFeedTransAct").navigation(this, 107)
        }
    }

    fun goHome(view: View) {
        // Opens the main page but still returns OK to whichever page started this one.
        PageRouter.navigate("/lg/MainAct", false)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 107: back from the feed direction page, 109: back from the print page
            when (requestCode) {
                107 -> {
                    if (printBean != null) {
                        printBean?.run {
                            // The bean sent on is the same one rewritten in loadData, now with
                            // side 3.
                            this.side = 3
                        }
                        ARouter.getInstance().build("/app/BasicDocPrintAct")
                                .withBoolean("key_boolean_type", true)
                                .withString("key_doc_feature", featureKey)
                                .withString("key_resource_name", printBean!!.uiname)
                                .withParcelableArrayList("key_doc_print_bean", arrayListOf(printBean))
                                .navigation(this, 109)
                    }
                }
                // Printing the even pages succeeded, so OK is passed back up the chain.
                109 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

}
