/*
 * Reduces the legality answers to the URLs of the blocked photos, the list that LegalityObserver
 * takes.
 */
package app.module.home.vm

import com.velbedex.home.net.response.PhotoLegalityResponse
import com.velbedex.home.viewmodel.PhotoPrintVm
import io.reactivex.functions.Function

/** The URLs of the photos the check blocked. */
class LegalityMapper(private val vm: PhotoPrintVm) : Function<List<PhotoLegalityResponse>, List<String>> {
    /**
     * The order follows the answers: a, b, c with only b blocked gives [b], and with none blocked
     * the list is empty.
     */
    override fun apply(answers: List<PhotoLegalityResponse>): List<String> = answers.filter { it.isBlock }.map { it.url }
}
