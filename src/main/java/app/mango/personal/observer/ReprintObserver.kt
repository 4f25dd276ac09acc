package app.mango.personal.observer

import app.graphql.main.ReprintMutation
import com.apollographql.apollo.api.Response
import com.pelmebex.appfile.fragment.BaseObserver

/** Runs done once the back end answered printing a record's file again, placed or not. */
class ReprintObserver(private val done: () -> Unit) : BaseObserver<Response<ReprintMutation.Data>>() {
    override fun getTag() = "RecordDetailAct ReprintMutation"

    override fun onSuccess(response: Response<ReprintMutation.Data>) = done()

    override fun onFailure(throwable: Throwable, message: String?) = done()
}
