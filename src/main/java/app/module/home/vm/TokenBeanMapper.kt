package app.module.home.vm

import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.network.bean.BaseResponse
import com.velbedex.home.net.response.OssTokenResponse
import com.velbedex.home.viewmodel.PhotoPrintVm
import io.reactivex.functions.Function

/** Keeps the photo with its upload token, so the upload step knows which file to send. */
class TokenBeanMapper(private val vm: PhotoPrintVm, private val bean: PicPrintBean) :
    Function<BaseResponse<OssTokenResponse>, BaseResponse<OssTokenResponse>> {
    override fun apply(response: BaseResponse<OssTokenResponse>): BaseResponse<OssTokenResponse> {
        response.res?.picPrintBean = bean
        return response
    }
}
