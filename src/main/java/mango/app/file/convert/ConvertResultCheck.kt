package mango.app.file.convert

import com.pelmebex.appfile.R
import com.pelmebex.appfile.viewmodel.DocConvertVm
import com.pelmebex.network.bean.BaseResponse
import com.pelmebex.network.exception.ServerDataException
import com.velbedex.home.net.response.ConvertResultResponse
import io.reactivex.functions.Function

/**
 * Passes a finished conversion. A failed one ends with code 1009 and the back end's message; one
 * still running (or no answer) with 1004, which RetryConvertResult asks again for.
 */
class ConvertResultCheck(private val vm: DocConvertVm) : Function<BaseResponse<ConvertResultResponse>, BaseResponse<ConvertResultResponse>> {
    override fun apply(response: BaseResponse<ConvertResultResponse>): BaseResponse<ConvertResultResponse> {
        if (response.code != 0) throw ServerDataException(response.message, response.code)
        val result = response.res
        return when (result?.state) {
            "finished" -> response
            "failed" -> throw ServerDataException(result.worker_data?.message
                ?: vm.application().getString(R.string.app_docprintlistact_convert_error), 1009)
            else -> throw ServerDataException(vm.application().getString(R.string.app_docprintlistact_convert_loading), 1004)
        }
    }
}
