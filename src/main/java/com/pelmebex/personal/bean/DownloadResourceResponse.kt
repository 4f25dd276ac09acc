package com.pelmebex.personal.bean

/** A resource the user downloaded: the record's id, the resource's id and name, its kind and when it was downloaded. */
data class DownloadResourceResponse(
    var id: String? = null,
    var resourceId: String? = null,
    var name: String? = null,
    var fileType: String? = null,
    var createdAt: String? = null,
)
