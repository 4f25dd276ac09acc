package app.print.helper

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.Postcard
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.bean.IppPrinterResult
import com.pelmebex.datasql.bean.DocPrintBean

/**
 * Keeps a print request while the check of its printer asks to print through the cloud instead,
 * so that the request can be made again.
 */
class PrintTempHelper(private val apolloApi: ApolloClient) {
    private var pending: Params? = null

    /** A print request: 1 documents, 2 text, 3 a link's document. */
    class Params {
        @JvmField var type: Int
        @JvmField var activity: AppCompatActivity
        @JvmField var postcard: Postcard
        @JvmField var list: MutableList<DocPrintBean>? = null
        @JvmField var bean: DocPrintBean? = null
        @JvmField var printName: String? = null

        constructor(type: Int, activity: AppCompatActivity, postcard: Postcard, list: MutableList<DocPrintBean>?) {
            this.type = type
            this.activity = activity
            this.postcard = postcard
            this.list = list
        }

        constructor(type: Int, activity: AppCompatActivity, postcard: Postcard, bean: DocPrintBean?, printName: String?) {
            this.type = type
            this.activity = activity
            this.postcard = postcard
            this.bean = bean
            this.printName = printName
        }
    }

    fun interface Retry {
        fun retry(params: Params)
    }

    /** Keeps the request and makes it again, once, for the printer the check switched to. */
    fun handleSwitchEc(params: Params, device: IppPrinterResult, retry: Retry) {
        if (pending != null) return
        pending = params
        retry.retry(params)
    }

    fun clear() {
        pending = null
    }
}
