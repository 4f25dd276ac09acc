package mango.app.file.convert

import com.pelmebex.base.bean.OssTokenResponse
import com.pelmebex.network.bean.BaseResponse
import io.reactivex.functions.Function
import okhttp3.ResponseBody

/** After the form upload: the uploaded document's URL, host and key joined by a slash. */
class UploadResultMapper(private val token: OssTokenResponse) : Function<ResponseBody, BaseResponse<String>> {
    override fun apply(body: ResponseBody): BaseResponse<String> {
        body.close()
        return BaseResponse<String>().apply {
            code = 0
            message = "ok"
            res = "${token.host}/${token.key}"
        }
    }
}
