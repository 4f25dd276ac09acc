/*
 * View model holding a UserBean that the static parseStageResult fills from a UserProfile
 * response's address and stage data.
 */
package com.pelmebex.login.vm

import android.app.Application
import com.pelmebex.datasql.bean.UserBean
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.api.print.UserProfile
import com.pelmebex.base.vm.BaseVm
import javax.inject.Inject

@HiltViewModel
class ChooseStageVm @Inject constructor(
        application: Application,
        apollo: ApolloClient
) : BaseVm(application, apollo) {

    var userInfo: UserBean

    init {
        userInfo = UserBean()
    }

    companion object {
        /**
         * Every lookup is null-safe. A missing info or address writes null into province and city,
         * while stageSn changes only when a stage exists, so an earlier value survives. A stage sn
         * of 12 yields "+12". The cast fails if data.data is of another type.
         */
        fun parseStageResult(vm: ChooseStageVm, data: Response<*>): String {
            val u = data.data as UserProfile.Data?
            val i = u?.info
            val a = i?.address
            val p = a?.province
            vm.userInfo.province = p?.name
            val c = a?.city
            vm.userInfo.city = c?.name
            val sh = i?.stageHolder
            val s = sh?.stage
            if (s != null) {
                vm.userInfo.stageSn = s.sn
            }
            return "+" + vm.userInfo.stageSn
        }
    }

}
