/*
 * Shares one printer through the WeChat open SDK as a mini-program message that carries the
 * printer's sn in the page path. initListeners reads the printer from the serializable "printer"
 * argument, and backs out before binding if it is absent. shareToMiniProgram fills the shared
 * WxShareHolder in a fixed order. It sets the mini-program object first, then a media message
 * wrapping it, then a request wrapping that message, and only then sends the request through the
 * holder's api. The binding variable shareFrag is set to this fragment, which lets the layout
 * reach its members.
 */
package com.velbedex.ecprint.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import com.velbedex.ecprint.R
import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.datasql.bean.PrinterBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import common.app.ui.databinding.FragmentShareDeviceBinding
import app.common.base.wechat.WxShareHolder
import com.pelmebex.base.user.UserSession
import app.base.rx.RxSchedulers
import com.pelmebex.common.log.Logger2
import core.print.base.prefs.PreferenceUtil
import java.io.ByteArrayOutputStream

class ShareDeviceFrag : BaseFragmentX<FragmentShareDeviceBinding>() {

    lateinit var printer: PrinterBean

    override fun getLayoutId(): Int {
        return R.layout.fragment_share_device
    }

    override fun initListeners() {
        // When the argument is missing, the run block backs out and returns, so printer stays
        // uninitialised and the title and back button below are never set up.
        arguments?.getSerializable("printer")?.let {
            printer = it as PrinterBean
        } ?: kotlin.run {
            mActivity?.onBackPressed()
            return
        }

        mDatabind.shareFrag = this
        mDatabind.printSharefragToptitle.baseTitleTvMiddle.text = getString(R.string.my_device_share)
        mDatabind.printSharefragToptitle.baseTitleIvBack.setOnClickListener {
            mActivity?.onBackPressed()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun shareToMiniProgram(view: View) {
        // Sharing stops silently when no user is logged in or the user's sn is empty. Only
        // printer.sn is placed in the path.
        val user = UserSession.user?.takeIf { TextUtils.isEmpty(it.sn).not() }
            ?: return
        val wxShareHolder = WxShareHolder.getDefault()
        val miniProgramPath= "pages/index/index?deviceSn=${printer.sn}"
        if (wxShareHolder == null) throw NullPointerException()
        Logger2.log("WXSendRequest withMiniProgram $miniProgramPath")
        // Release is chosen only when the stored environment type is not 1 and isNetRelease() is
        // true. For example, a stored type of 1 always leads to miniprogramType 1.
        val isRelease = PreferenceUtil.getInt("network_environment_type") != 1 && RxSchedulers.isNetRelease()

        val miniProgramObject = WXMiniProgramObject()
        wxShareHolder.miniProgramObject = miniProgramObject
        miniProgramObject.webpageUrl = "http://share.example/index.html"
        // 0: release mini program, 1: test mini program
        miniProgramObject.miniprogramType = if (isRelease) 0 else 1
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID"
        miniProgramObject.path = miniProgramPath
        val thumb = getThumb()
        wxShareHolder.miniProgramObject?.let {
            val message = WXMediaMessage(it)
            wxShareHolder.mediaMessage = message
            message.title = "分享给你一台学习神器，快来绑定吧"
            message.description = "分享打印机"
            message.thumbData = thumb
        }
        val transaction = "miniProgram ${System.currentTimeMillis()}"
        // The request wraps the message stored on the holder. In the SDK, scene 0 sends it to a
        // chat session.
        if (wxShareHolder.mediaMessage != null) {
            val req = SendMessageToWX.Req()
            wxShareHolder.request = req
            req.transaction = transaction
            req.message = wxShareHolder.mediaMessage
            req.scene = 0
        }
        // Nothing is sent when the holder has no api.
        wxShareHolder.api?.let { api ->
            wxShareHolder.request?.let { api.sendReq(it) }
        }
    }

    private fun getThumb(): ByteArray {
        // With JPEG quality 100 and no scaling, the thumbnail is the full drawable re-encoded at
        // its decoded size.
        val bmp = BitmapFactory.decodeResource(resources, R.drawable.ic_share_device)
        val baos = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val thumbBmp = baos.toByteArray()
        baos.close()
        return thumbBmp
    }
}
