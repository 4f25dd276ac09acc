/*
 * Reports each print job still stored locally as unfinished to the server as an abnormal app exit.
 * clearPrintJob runs on the IO dispatcher, builds the shared AppDataBase instance if none exists
 * yet, reads the unfinished jobs and passes each job's sn to reportAbnormalExit, which sends an
 * UpdatePrintStateMutation with state WRONG and a fixed message.
 */
package com.velbedex.ecprint.application

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import com.pelmebex.base.base.BaseApplication
import com.velbedex.ec.UpdatePrintStateMutation
import com.velbedex.ec.type.PrintStateEnum
import com.velbedex.ec.type.PrintStateInput
import com.pelmebex.datasql.AppDataBase
import dagger.hilt.android.HiltAndroidApp
import g.a0.s
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@HiltAndroidApp
class PrintApp : BaseApplication() {

    /**
     * 将未完成的Job上报为App非正常退出
     */
    fun clearPrintJob(apolloApi: ApolloClient) {
        // Returns at once; the work runs in GlobalScope, so the caller gets no result and the work
        // is not tied to any caller's lifetime.
        GlobalScope.launch(Dispatchers.IO) {
            var dataBase = AppDataBase.instance
            if (dataBase == null) {
                // The second null check under the class lock means two concurrent calls cannot
                // both build the database.
                synchronized(AppDataBase::class.java) {
                    if (AppDataBase.instance == null) {
                        AppDataBase.instance = AppDataBase.buildDatabase(this@PrintApp)
                    }
                }
                // Re-read the shared instance, since another thread may have set it while this one
                // waited for the lock.
                dataBase = AppDataBase.instance
            }
            val localPrintDao = dataBase?.localPrinterJobDao()
            // If there are no unfinished jobs, nothing is reported.
            localPrintDao?.getUnFinishJobs()?.forEach {
                reportAbnormalExit(apolloApi, it.sn)
            }
        }
    }

    private fun reportAbnormalExit(
        apolloClient: ApolloClient,
        sn: String,
    ) {
        val details: Input<String> = Input.absent()
        val event = PrintStateEnum.WRONG
        val message = Input.fromNullable("App非正常退出打印流程")
        Utils.checkNotNull(sn, "sn == null")
        Utils.checkNotNull(event, "event == null")
        val input = PrintStateInput(sn, event, message, details)
        Utils.checkNotNull(input, "input == null")
        // Both callbacks are empty, so the report's outcome and any error are dropped.
        s.i(apolloClient.mutate(UpdatePrintStateMutation(input))).subscribe({ }, { })
    }
}
