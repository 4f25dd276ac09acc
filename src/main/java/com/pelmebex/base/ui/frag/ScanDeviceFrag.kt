/*
 * A fragment that hosts a QR scanner view and hands one string back to its activity as the
 * activity result. onStart posts a start routine to the main handler 200 ms later, and onStop
 * removes that routine and calls m on the view. Of the delegate callbacks, e puts its content
 * under "key_scan", sets RESULT_OK and finishes the activity, while d shows an error tip.
 * onDestroyView calls m again and clears the view's d reference before the base class tears down.
 */
package com.pelmebex.base.ui.frag

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseFragmentX
import lib.app.base.databinding.BaseFragScandeviceBinding
import lib.app.utils.handler.MainHandler

/**
 * 扫描设备二维码的界面
 */
class ScanDeviceFrag : BaseFragmentX<BaseFragScandeviceBinding>(), QRCodeView.Delegate {
    override fun setLayoutId(): Int = R.layout.base_frag_scandevice

    override fun initListener() {
        mDatabind.backView.setOnClickListener {
            mActivity?.onBackPressed()
        }
        mDatabind.zxingView.setDelegate(this)
    }

    /**
     * This is held in a field so that the same instance posted in onStart can be removed in
     * onStop, because a new lambda would not match in removeCallbacks.
     */
    private val startScanRunnable = Runnable { startCameraScan() }

    override fun onStart() {
        super.onStart()
        // 延时200ms打开相机
        MainHandler.getHandler().postDelayed(startScanRunnable, 200)
    }

    /**
     * 开始扫描
     */
    private fun startCameraScan() {
        val zxing = mDatabind.zxingView
        zxing.k()
        zxing.e = true
        zxing.k()
        zxing.i()
        zxing.c?.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        // A start posted less than 200 ms before the stop is cancelled here, so it never runs on a
        // stopped fragment.
        MainHandler.getHandler().removeCallbacks(startScanRunnable)
        mDatabind.zxingView.m()
    }

    override fun f(isDark: Boolean) {

    }

    /**
     * content may be null and is passed on as it is; mActivity is nullable, so a detached fragment
     * sets no result and finishes nothing.
     */
    override fun e(content: String?) {
        val intent = Intent()
        intent.putExtra("key_scan", content)
        mActivity?.setResult(Activity.RESULT_OK, intent)
        mActivity?.finish()
    }

    override fun d() {
        mActivity?.tipSad(R.string.base_shartact_scan_camera_error, false)
    }

    override fun onDestroyView() {
        val zxing = mDatabind.zxingView
        zxing.m()
        zxing.d = null
        super.onDestroyView()
    }

    companion object {

        /**
         * This is a getter, so each read builds a new ScanDeviceFrag instead of returning a shared
         * one.
         */
        val fragment: ScanDeviceFrag
            get() = ScanDeviceFrag()
    }
}
