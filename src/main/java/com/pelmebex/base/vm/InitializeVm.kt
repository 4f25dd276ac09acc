/*
 * Keeps a list of front-page configs and picks one to show. requestConfigs converts a GraphQL
 * response, logs it and saves it as JSON under the "flash#config" preference. loadFlashConfig
 * reads that JSON back into configs, picks a random entry that has not expired and hands it, or
 * null, to the consumer. Both sides share the configs field and the preference key, so loading
 * sees only what an earlier requestConfigs saved.
 */
package com.pelmebex.base.vm

import android.app.Application
import app.core.base.viewmodel.ApolloViewModel
import app.core.utils.json.JsonUtils
import app.graphql.query.FrontPageConfigsQuery
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.pelmebex.base.bean.GetFrontPageConfigs
import com.pelmebex.common.log.Logger2
import com.pelmebex.common.utils.DensityUtils
import core.print.base.prefs.PreferenceUtil
import io.reactivex.functions.Consumer
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.ArrayList
import javax.inject.Inject
import org.json.JSONArray

@HiltViewModel
class InitializeVm @Inject constructor(application: Application, apolloApi: ApolloClient) : ApolloViewModel(application, apolloApi) {
    private var configs: MutableList<GetFrontPageConfigs>? = null

    companion object {
        /**
         * Lives in the companion but takes the view model so it can set the private configs. The
         * empty string it returns carries no data.
         */
        fun requestConfigs(vm: InitializeVm, it: Response<*>): String {
            vm.configs = GetFrontPageConfigs.convertToThis((it.data as FrontPageConfigsQuery.Data?)?.frontPageConfigs)
            Logger2.logDebug("InitializeVm requestConfigs ${vm.configs}")
            PreferenceUtil.putString("flash#config", JsonUtils.GsonString(vm.configs))
            return ""
        }
    }

    fun loadFlashConfig(consumer: Consumer<GetFrontPageConfigs?>?) {
        val logs = ArrayList<GetFrontPageConfigs>()
        // With nothing stored the list stays empty and the consumer receives null. Each array
        // element is parsed separately with Gson.
        PreferenceUtil.getString("flash#config")?.also { str ->
            JSONArray(str).apply {
                for (i in 0 until length()) {
                    logs.add(JsonUtils.GsonToBean(optJSONObject(i).toString(), GetFrontPageConfigs::class.java))
                }
            }
        }
        // Replaces any list set earlier by requestConfigs with the stored copy.
        configs = logs

        this.getTargetElement()?.also {
            // The consumer must be non-null, since it is force-unwrapped, and it is called exactly
            // once.
            consumer!!.accept(it)
        } ?: consumer!!.accept(null)
    }


    /**
     * Each expired pick is removed before retrying, so recursion ends after at most size calls. It
     * returns null once the list is empty.
     */
    private fun getTargetElement(): GetFrontPageConfigs? {
        var target: GetFrontPageConfigs? = null
        val ls = if (this.configs.isNullOrEmpty()) null else this.configs
        ls?.also {
            target = it[(0 until it.size).random()]
            val endAt = target?.endAt
            //is empty
            if (endAt.isNullOrEmpty()) {
                return target
            }
            // This is the current time despite its name. The string comparison below is
            // chronological only if endAt uses this same fixed-width format, for example "...
            // 09:59:59" <= "... 10:00:00" keeps the config.
            val endTime = DensityUtils.getNowString("yyyy-MM-dd HH:mm:ss")
            // keep the config while its end time has not passed, otherwise drop it and pick again
            if (endTime <= endAt) {
                return target
            } else {
                // Removal changes only the in-memory list, so expired entries stay in preferences
                // and are dropped again on each load.
                this.configs?.remove(target)
                target = getTargetElement()
            }
        }
        return target
    }


}
