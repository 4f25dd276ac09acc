/*
 * Has no screen of its own: when the "action" extra is "launch_mini_program", it configures the
 * shared WxShareHolder with the "path" extra and launches the mini program. It then always
 * finishes itself.
 */
package com.velbedex.ecprint.activity

import android.os.Bundle
import android.text.TextUtils
import app.common.base.wechat.WxShareHolder
import app.print.main.databinding.ActReceivePushBinding
import com.velbedex.ecprint.R
import com.pelmebex.base.base.BaseActivity

/**
 * 微信跳转小程序
 */
class ReceivePushAct:BaseActivity<ActReceivePushBinding>() {
    override fun getLayoutId() = R.layout.act_welcome

    override fun initData(savedInstanceState: Bundle?) {
        intent.getStringExtra("action")?.let {
            if(TextUtils.equals(it, "launch_mini_program")){
                // The path may be null when the extra is absent; it is passed on unchanged.
                val path = intent.getStringExtra("path")
                WxShareHolder.getDefault().apply {
                    prepareMiniProgram()
                    setMiniProgramId()
                    setPath(path)
                    setMiniProgramType()
                    launch()
                }
            }
        }
        finish()
    }
}
