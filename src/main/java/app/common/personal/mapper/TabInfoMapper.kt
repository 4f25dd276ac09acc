package app.common.personal.mapper

import com.apollographql.apollo.api.Response
import com.pelmebex.personal.viewmodel.PersonalVm
import io.reactivex.functions.Function

/** Reads the personal tab's configuration response into the view model (PersonalVm.mapTabInfo). */
class TabInfoMapper(private val vm: PersonalVm) : Function<Response<*>, String> {
    override fun apply(response: Response<*>): String = PersonalVm.mapTabInfo(vm, response)
}
