/*
 * A serializable feature key with optional URLs; the no-argument form gives an empty key and null
 * URLs.
 */
package com.pelmebex.base.bean

import java.io.Serializable

data class AutoFrameData(var feature_key: String, var urls: List<String>?) :
    Serializable {
    constructor() : this("", null)
}
