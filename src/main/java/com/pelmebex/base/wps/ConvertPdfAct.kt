/*
 * Checks that the external app in WPS_PACKAGE exposes a suitable export activity, then passes the
 * documents from the launching intent to ConvertPdfVm and starts that activity with the bundles
 * the view model prepares. Support needs three conditions, checked in order: a matching export
 * activity in that package, a version code of at least 1230, and a true flag in that activity's
 * metadata. If any condition fails, the screen closes. The result returns through
 * onActivityResult, where a success code makes the view model process the returned intent before
 * the screen goes back. ConvertManager's shared lastConvertTime throttles launches across
 * instances.
 */
package com.pelmebex.base.wps

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.viewModels
import app.core.base.wps.ConvertManager
import com.pelmebex.common.log.Logger2
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.base.base.BaseTransparentActivity
import com.pelmebex.datasql.bean.DocPrintBean
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.functions.Consumer

/**
 * describe：将文件转换成pdf的转换器
 *
 */
@Route(path = "/base/ConvertPdfAct")
@AndroidEntryPoint
class ConvertPdfAct : Hilt_ConvertPdfAct() {

    /**
     * Created lazily on first access after super.onCreate and scoped to this activity, so
     * onActivityResult reads the same docList that onCreate stored.
     */
    private val convertVm by viewModels<ConvertPdfVm>()

    companion object {

        /**
         * wps的包名
         *
         */
        private const val WPS_PACKAGE = "cn.wps.moffice_eng"

        /**
         * 请求码
         *
         */
        private const val REQUEST_CODE = 40010

        /**
         * 返回码
         *
         */
        private const val RESULT_CODE = 40011
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 判断是否支持
        var isSupported = false
        // 获取匹配action的activity列表
        for (result in packageManager.queryIntentActivities(Intent("cn.wps.moffice.service.lite.work.exportpdf.action"),
            PackageManager.MATCH_ALL)) {
            // Each resolve entry is accessed null-safely; only the exact package name and activity
            // class name count as a match.
            val actInfo = result?.activityInfo
            if (actInfo?.packageName == WPS_PACKAGE && actInfo.name == "cn.wps.moffice.service.lite.work.exportpdf.ConvertPdfMainActivity") {
                isSupported = true
                break
            }
        }
        // 需要svc版本大于等于1230
        if (isSupported) {
            var versionCode: Int
            try {
                // A failed lookup, such as the package not being installed, is treated as version
                // 0 and so fails the 1230 check.
                val packageInfo = packageManager.getPackageInfo(WPS_PACKAGE, 0)
                versionCode = if (packageInfo == null) 0 else packageInfo.versionCode
            } catch (e: Exception) {
                versionCode = 0
            }
            if (versionCode >= 1230) {
                // The metadata key must hold Boolean true. A missing key or null bundle gives
                // false, and a value of another type throws inside the try, which also gives
                // false.
                isSupported = try {
                    val activityInfo =
                        packageManager.getActivityInfo(ComponentName(WPS_PACKAGE,
                            "cn.wps.moffice.service.lite.work.exportpdf.ConvertPdfMainActivity"),
                            PackageManager.GET_META_DATA)
                    val meta = activityInfo?.metaData
                    meta?.get("cn.wps.moffice.service.lite.work.exportpdf") as Boolean? ?: false
                } catch (e: Exception) {
                    false
                }
            } else {
                isSupported = false
            }
        }
        if (!isSupported) {
            Logger2.log("ConvertPdfAct wps服务端不支持文档转换 ")
            finish()
            return
        }
        // 获取数据
        convertVm.docList = intent?.getParcelableArrayListExtra("key_doc_print_bean")
        // A null or empty list closes the screen before any conversion starts.
        if (convertVm.docList.isNullOrEmpty()) {
            Logger2.log("ConvertPdfAct 数据不可用")
            finish()
            return
        }
        // 文档转换
        convertVm.processData(Consumer<ArrayList<Bundle?>> { docList ->
            when {
                docList.size > 0 -> {
                    val wpsToType = "convert_pdf_worker" // wps文档转型
                    // 启动转换器
                    val manager = ConvertManager.getInstance()
                    if (docList.size > 0) {
                        val currentTime = System.currentTimeMillis()
                        // 距上次启动不足间隔时不再重复启动
                        val canConvert = currentTime - manager.lastConvertTime >= manager.convertInterval
                        manager.lastConvertTime = currentTime
                        if (canConvert) {
                            // The explicit intent targets the same component and action that the
                            // support check verified above.
                            val convertIntent = Intent()
                            convertIntent.setPackage(WPS_PACKAGE)
                            convertIntent.setClassName(WPS_PACKAGE,
                                "cn.wps.moffice.service.lite.work.exportpdf.ConvertPdfMainActivity")
                            convertIntent.action = "cn.wps.moffice.service.lite.work.exportpdf.action"
                            val bundle = Bundle()
                            if (!TextUtils.isEmpty(wpsToType)) {
                                bundle.putString("worker_type", wpsToType)
                            }
                            if (docList.size > 0) {
                                // The prepared bundles travel under input_list next to
                                // worker_type.
                                bundle.putParcelableArrayList("input_list", docList)
                            }
                            convertIntent.putExtras(bundle)
                            // The reply is matched in onActivityResult by REQUEST_CODE.
                            startActivityForResult(convertIntent, REQUEST_CODE)
                        }
                    }
                }
                else -> Toast.makeText(this, "文档不存在", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 看看data有无数据
        if (data == null) {
            // A missing result intent counts as failure for any request code and closes the
            // screen.
            Toast.makeText(this, "转换失败", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        // 拿到数据回调
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            // Missing extras fall back to -1, which lands in the failure branch below.
            val res = data.extras?.getInt("convert_result_code") ?: -1
            Logger2.log("ConvertPdfAct res=$res")
            when (res) {
                11000 -> { // 成功
                    // The loading indicator stays visible until processActivityResult invokes the
                    // callback defined below.
                    showLoading() // 显示等待
                    // 转换回调
                    val convertResCallBack = Consumer<Boolean> { result ->
                        hideLoading()
                        // 看看输入输出路径
                        convertVm.docList?.forEach {
                            Logger2.log("ConvertPdfAct pages=${it.sourcePages} convertPath=${it.convertPath}")
                        }
                        // 结果
                        when (result) {
                            // Both outcomes leave through onBackPressed; only failure adds a log
                            // line.
                            false -> {
                                onBackPressed()
                                Logger2.log("ConvertPdfAct 转换失败")
                            }
                            true -> {
                                onBackPressed()
                            }
                        }
                    }

                    // 将结果转换成数据实体并处理
                    convertVm.processActivityResult(data, convertResCallBack)
                }
                10023 -> { // 相同任务冲突
                    // A conflicting task reported by the converter closes this screen without
                    // retrying.
                    tip("有其他任务正在转换中...")
                    finish()
                }
                else -> { // 转换失败
                    tip("转换失败")
                    finish()
                }
            }
        }
    }
}
