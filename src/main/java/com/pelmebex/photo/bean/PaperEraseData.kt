/*
 * Groups a feature key, source URLs and per-URL info records; both lists default to null.
 */
package com.pelmebex.photo.bean

data class PaperEraseData(
        var feature_key: String = "",
        var original_urls: List<String>? = null,
        var url_infos: ArrayList<com.pelmebex.base.bean.PaperEraseInfo>? = null
)
