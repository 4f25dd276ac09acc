/*
 * Provides three guide pages whose third image and hint switch to _ec variants when
 * AppVariantUtils.isDefault is false, registered under an ARouter route. openApp launches a fixed
 * package and activity by explicit component, with the MAIN action and a new-task flag. If the
 * launch throws, the error is printed and a toast is shown rather than the exception propagating.
 */
package com.pelmebex.appfile.activity.doc_guide

import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.appfile.R

import core.app.common.util.AppVariantUtils
import com.pelmebex.common.utils.DensityUtils

@Route(path = "/app/DocGuideWpsAct")
class DocGuideWpsAct : DocGuideAppAct() {

    override fun getTitleText(): String {
        return getString(R.string.home_docappsact_from_wps)
    }

    /**
     * The images must match the hints by index and count. Both getters apply the same isDefault
     * test to the third entry so the variant pair stays together.
     */
    override fun getImageResources(): IntArray {
        return intArrayOf(
                R.mipmap.home_img_guideact_wps_1,
                R.mipmap.home_img_guideact_wps_2,
                if (!AppVariantUtils.isDefault(this)) R.mipmap.home_img_guideact_wps_3_ec else
                    R.mipmap.home_img_guideact_wps_3
        )
    }

    override fun getTextResources(): IntArray {
        return intArrayOf(
                R.string.home_docappsact_go_wps_1,
                R.string.home_docappsact_go_wps_2,
                if (!AppVariantUtils.isDefault(this)) R.string.home_docappsact_go_wps_3_ec else
                    R.string.home_docappsact_go_wps_3
        )
    }

    override fun getGoText(): String {
        return getString(R.string.home_docappsact_go_wps)
    }

    override fun openApp() {
        val mContext = mContext
        try {
            val intent = Intent()
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager" +
                    ".PreStartActivity")
            intent.action = "android.intent.action.MAIN"
            // The new-task flag keeps startActivity valid when mContext is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            DensityUtils.showToast(mContext, "\u8bf7\u786e\u8ba4\u662f\u5426\u5b89\u88c5\u4e86WPS\u5e94\u7528")
        }
    }

}
