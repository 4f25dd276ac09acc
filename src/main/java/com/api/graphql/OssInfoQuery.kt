/*
 * Asks the server for the upload fields of one file name: the access id, policy and signature
 * along with the host and key. The query is built through Builder's fileName field.
 */
package com.api.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The form-upload settings for one file (OSS style): the file is then served at host/key. */
class OssInfoQuery(fileName: String?) :
    GqlQuery<OssInfoQuery.Data>("OssInfoQuery", Data::class.java, "fileName" to fileName) {
    class Data(@JvmField val ossInfo: OssInfo?) : GqlData

    class OssInfo(
        @JvmField val accessid: String?,
        @JvmField val cdn: String?,
        @JvmField val host: String?,
        @JvmField val key: String?,
        @JvmField val policy: String?,
        @JvmField val signature: String?,
    ) {
        /**
         * Prints only host and key, so logging an OssInfo leaves the other four fields out.
         */
        override fun toString() = "OssInfo(host=$host, key=$key)"
    }

    class Builder {
        @JvmField
        var fileName: String? = null

        fun build() = OssInfoQuery(fileName)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
