package app.base.rx

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Work on the io threads, results on the main thread. */
object RxSchedulers {
    @JvmStatic
    fun <T> ioToMain(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    @JvmStatic
    fun <T> io_main(): ObservableTransformer<T, T> = ioToMain()

    @JvmStatic
    fun <T> applySchedulers(): ObservableTransformer<T, T> = ioToMain()

    /** Whether the app talks to the release servers (not the test environment). */
    @JvmStatic
    fun isNetRelease(): Boolean =
        !core.print.common.util.EnvUtils.isTestEnv(lib.app.utils.config.Configurator.getConfig().applicationContext)
}
