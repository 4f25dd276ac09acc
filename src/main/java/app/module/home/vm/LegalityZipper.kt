package app.module.home.vm

import com.pelmebex.network.bean.BaseArrayResponse
import com.pelmebex.network.exception.ServerDataException
import com.velbedex.home.net.response.PhotoLegalityResponse
import com.velbedex.home.viewmodel.PhotoPrintVm
import io.reactivex.functions.Function

/** Joins the answers of the legality checks (one per group of five photos); an error code fails them. */
class LegalityZipper(private val vm: PhotoPrintVm) : Function<Array<Any>, List<PhotoLegalityResponse>> {
    override fun apply(responses: Array<Any>): List<PhotoLegalityResponse> {
        val all = ArrayList<PhotoLegalityResponse>()
        for (response in responses) {
            @Suppress("UNCHECKED_CAST")
            val answer = response as BaseArrayResponse<PhotoLegalityResponse>
            if (answer.code != 0) throw ServerDataException(answer.message, answer.code)
            answer.data?.let { all.addAll(it) }
        }
        return all
    }
}
