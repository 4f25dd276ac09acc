package com.pelmebex.base.bean

import com.pelmebex.datasql.bean.DocPrintBean

/**
 * The back end's upload token for an OSS-style form upload: the form goes to host, the file is
 * stored under key and is then served at host/key. printBean travels with it to the upload step.
 */
data class OssTokenResponse(
    var host: String? = null,
    var accessid: String? = null,
    var policy: String? = null,
    var signature: String? = null,
    var key: String? = null,
    var cdn: String? = null,
    var printBean: DocPrintBean? = null,
)
