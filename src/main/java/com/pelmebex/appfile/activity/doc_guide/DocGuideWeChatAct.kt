/*
 * Supplies a fixed three-page guide with no variant check, and registers it as an ARouter route.
 * openApp starts an explicit component with the MAIN action and a new-task flag. Any exception
 * from the launch is printed and answered with a toast.
 */
package com.pelmebex.appfile.activity.doc_guide

import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.appfile.R

import com.pelmebex.common.utils.DensityUtils

@Route(path = "/app/DocGuideWeChatAct")
class DocGuideWeChatAct : DocGuideAppAct() {

    override fun getTitleText(): String {
        return getString(R.string.home_docappsact_from_wechat)
    }

    /**
     * The three images pair by index with the three hints in getTextResources, so adding a page
     * means adding to both arrays.
     */
    override fun getImageResources(): IntArray {
        return intArrayOf(
                R.mipmap.home_img_guideact_wechat_1,
                R.mipmap.home_img_guideact_wechat_2,
                R.mipmap.home_img_guideact_wechat_3
        )
    }

    override fun getTextResources(): IntArray {
        return intArrayOf(
                R.string.home_docappsact_go_wechat_1,
                R.string.home_docappsact_go_wechat_2,
                R.string.home_docappsact_go_wechat_3
        )
    }

    override fun getGoText(): String {
        return getString(R.string.home_docappsact_go_wechat)
    }

    override fun openApp() {
        val mContext = mContext
        try {
            val intent = Intent()
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action = "android.intent.action.MAIN"
            // The new-task flag is needed when startActivity is called from a non-Activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            DensityUtils.showToast(mContext, "\u8bf7\u786e\u8ba4\u662f\u5426\u5b89\u88c5\u4e86\u5fae\u4fe1")
        }
    }
}
