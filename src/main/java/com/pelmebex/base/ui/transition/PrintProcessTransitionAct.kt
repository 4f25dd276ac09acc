/*
 * Acts as a relay that reads an int extra and starts one of three actions: a single-image picker,
 * a mini program launch through WxShareHolder, or the feedback page. Any activity result it
 * receives is handed back unchanged to this activity's caller, and then it finishes. Back press
 * reports RESULT_CANCELED.
 */
package com.pelmebex.base.ui.transition

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.base.BaseTransparentActivity
import com.pelmebex.base.router.ActivityStarter
import app.common.base.wechat.WxShareHolder
import com.pelmebex.imagepicker.ImagePicker
import com.pelmebex.imagepicker.ui.ImageGridActivity
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/base/PrintProcessTransitionAct")
class PrintProcessTransitionAct : BaseTransparentActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards resultCode and data as they are, so the caller gets the picker's result as if
        // it had started the picker itself.
        setResult(resultCode, data)
        finish()
    }

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to 0 when the extra is absent. 0 or any other unlisted value matches no branch,
        // so nothing is started and the activity stays until back is pressed.
        val type = intent.getIntExtra("key_transition_type", 0)
        when (type) {
            // pick a single image from the album
            -1 -> {
                ImagePicker.getInstance().setSelectLimit(1)
                ImagePicker.getInstance().setMultiMode(false)
                val picker = ActivityStarter(this)
                picker.target(ImageGridActivity::class.java)
                picker.startForResult(103)
            }
            // open the custom mini program path
            -2 -> {
                val miniCode = intent.getStringExtra("key_mp_custom_path")
                val printer = WxShareHolder.getDefault()
                printer.initApi()
                printer.createRequest()
                printer.setPath(miniCode)
                printer.setProgramType()
                printer.launch()
            }
            // open the feedback page
            -3 -> {
                ARouter.getInstance().build("/personal/FeedBackAct").navigation()
                finish()
            }
        }
    }
}
