/*
 * Fills the guide with four pages, and when AppVariantUtils.isDefault is false the last page's
 * image and hint both switch to their _ec variants. The class is registered as an ARouter route.
 * openApp starts a fixed package and activity by explicit component with a new-task flag. If that
 * throws, for example because the component does not exist, the stack trace is printed and a toast
 * is shown instead.
 */
package com.pelmebex.appfile.activity.doc_guide

import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.appfile.R

import core.app.common.util.AppVariantUtils
import com.pelmebex.common.utils.DensityUtils

@Route(path = "/app/DocGuideDingAct")
class DocGuideDingAct : DocGuideAppAct() {

    override fun getTitleText(): String {
        return getString(R.string.home_docappsact_from_ding)
    }

    /**
     * Images and hints must keep the same length and order because one page index selects from
     * both. Each getter applies the same isDefault test to its last entry so the image and hint
     * stay paired.
     */
    override fun getImageResources(): IntArray {
        return intArrayOf(
                R.mipmap.home_img_guideact_ding_1,
                R.mipmap.home_img_guideact_ding_2,
                R.mipmap.home_img_guideact_ding_3,
                if (!AppVariantUtils.isDefault(this)) R.mipmap.home_img_guideact_ding_4_ec else R.mipmap.home_img_guideact_ding_4
        )
    }

    override fun getTextResources(): IntArray {
        return intArrayOf(
                R.string.home_docappsact_go_ding_1,
                R.string.home_docappsact_go_ding_2,
                R.string.home_docappsact_go_ding_3,
                if (!AppVariantUtils.isDefault(this)) R.string.home_docappsact_go_ding_4_ec else R.string.home_docappsact_go_ding_4
        )
    }

    override fun getGoText(): String {
        return getString(R.string.home_docappsact_go_ding)
    }

    override fun openApp() {
        val mContext = mContext
        try {
            val intent = Intent()
            intent.setClassName("com.alibaba.android.rimet", "com.alibaba.android.rimet.biz" +
                    ".LaunchHomeActivity")
            intent.action = "android.intent.action.MAIN"
            // FLAG_ACTIVITY_NEW_TASK starts the target in its own task, which startActivity
            // requires when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            DensityUtils.showToast(mContext, "\u8bf7\u786e\u8ba4\u662f\u5426\u5b89\u88c5\u4e86\u9489\u9489")
        }
    }
}
