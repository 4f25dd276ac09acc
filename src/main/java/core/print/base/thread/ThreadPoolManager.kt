package core.print.base.thread

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** The app's shared pool for background work. */
class ThreadPoolManager private constructor() {
    val threadPools: ThreadPoolExecutor = ThreadPoolExecutor(
        4, 8, 30, TimeUnit.SECONDS, LinkedBlockingQueue()
    ).apply { allowCoreThreadTimeOut(true) }

    companion object {
        private val instance = ThreadPoolManager()

        @JvmStatic
        fun getInstance() = instance

        /** The pool itself, for callers that hand it work directly. */
        @JvmField
        val executor: ThreadPoolExecutor = instance.threadPools
    }

    fun execute(task: Runnable) = threadPools.execute(task)
}
