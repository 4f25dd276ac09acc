package app.core.base.initialize

import app.api.query.AppLogRequest
import app.graphql.query.FrontPageConfigsQuery
import com.apollographql.apollo.api.Response
import com.pelmebex.base.vm.InitializeVm
import core.print.base.prefs.PreferenceUtil
import io.reactivex.functions.Function

/** Stores whether the back end wants the app log ("app_log_open"), for AppLogTask.initLog; caches the splash configs. */
class InitializeResponseMapper(private val vm: InitializeVm) : Function<Response<*>, Boolean> {
    override fun apply(response: Response<*>): Boolean {
        if (response.data is FrontPageConfigsQuery.Data) return InitializeVm.requestConfigs(vm, response).isEmpty()
        val open = (response.data as AppLogRequest.Data?)?.appLog?.open == true
        PreferenceUtil.putBoolean("app_log_open", open)
        return open
    }
}
