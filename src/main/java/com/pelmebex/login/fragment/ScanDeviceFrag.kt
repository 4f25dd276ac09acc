/*
 * Hosts a scanning view with this fragment as its delegate. On start a runnable is posted to the
 * app handler to run 200 ms later, and on stop it is removed, so a start followed by a stop within
 * that delay never runs it. When the delegate method e receives a string, the fragment returns it
 * to the host activity as the "key_scan" extra with RESULT_OK and finishes the activity, while c
 * shows an error tip instead.
 */
package com.pelmebex.login.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.pelmebex.base.base.BaseFragmentX
import com.pelmebex.core.app.App
import com.pelmebex.login.R
import com.pelmebex.login.databinding.LgFragScandeviceBinding

class ScanDeviceFrag() : BaseFragmentX<LgFragScandeviceBinding>(), QRCodeView.b {

    override fun setLayoutId(): Int {
        return R.layout.lg_frag_scandevice
    }

    override fun initView() {
        mDatabind.scanDeviceBack.setOnClickListener {
            mActivity?.onBackPressed()
        }
        mDatabind.scanDeviceQrView.setDelegate(this)
    }

    override fun onDestroyView() {
        mDatabind.scanDeviceQrView.m()
        mDatabind.scanDeviceQrView.d = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        //延迟重新启动扫码视图
        App.getHandler().postDelayed(restartRunnable, 200)
    }

    /**
     * Kept as a field so postDelayed and removeCallbacks get the same instance, because removal
     * matches that exact object and a fresh lambda would stay queued.
     */
    private val restartRunnable = Runnable {
        mDatabind.scanDeviceQrView.k()
        val qrView = mDatabind.scanDeviceQrView
        qrView.e = true
        qrView.k()
        qrView.i()
        qrView.c?.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
        App.getHandler().removeCallbacks(restartRunnable)
        mDatabind.scanDeviceQrView.m()
    }

    override fun f(value: Boolean) {
    }

    /**
     * A null result is still stored under "key_scan", and a detached fragment, with mActivity
     * null, neither sets a result nor finishes.
     */
    override fun e(result: String?) {
        val intent = Intent()
        intent.putExtra("key_scan", result)
        mActivity?.setResult(Activity.RESULT_OK, intent)
        mActivity?.finish()
    }

    override fun c() {
        mActivity?.tipSad(R.string.lg_shartact_scan_camera_error, false)
    }

    companion object {
        fun getFragment(): ScanDeviceFrag {
            return ScanDeviceFrag()
        }
    }
}
