/*
 * Receives the load chain's Boolean, or its error, and posts a matching PrintEventBean on the
 * channel. Completion posts nothing.
 */
package com.pelmebex.base.vm

import android.util.Log
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import io.reactivex.observers.DisposableObserver

/** Reports a resource load on the "topic_detail" channel: 1012 once loaded, -6 with the error. */
class TopicDetailSubscriber(private val vm: TopicDetailVm) : DisposableObserver<Boolean>() {
    /**
     * The channel is looked up once, when the observer is built.
     */
    private val channel = EventBus.getDefault().with("topic_detail", PrintEventBean::class.java)

    override fun onNext(loaded: Boolean) {
        channel.value = PrintEventBean().apply {
            // A result of false, or true while vm.libResource is still null, counts as failure: -6
            // is posted with no message.
            eventTag = if (loaded && vm.libResource != null) 1012 else -6
        }
    }

    /**
     * The error is logged as a warning and then posted with its message, which may be null.
     */
    override fun onError(e: Throwable) {
        Log.w("TopicDetailSubscriber", e)
        channel.value = PrintEventBean().apply {
            eventTag = -6
            errorMsg = e.message
        }
    }

    override fun onComplete() {}
}
