package mango.app.file.convert

import com.pelmebex.appfile.viewmodel.DocConvertVm
import com.pelmebex.network.bean.BaseResponse
import com.velbedex.home.net.response.ConvertResultResponse
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/** Asks the back end for the result of the view model's conversion (its convertParamsSn). */
class ConvertResultQuery(private val vm: DocConvertVm) : Function<Int, ObservableSource<BaseResponse<ConvertResultResponse>>> {
    override fun apply(trigger: Int): ObservableSource<BaseResponse<ConvertResultResponse>> =
        vm.restApi.getConvertResult(vm.convertParamsSn ?: "")
}
