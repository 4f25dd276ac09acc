/*
 * An attachment model with nullable fields. The no-argument constructor defaults to empty strings,
 * zero pages and an empty preview list. parseToThis returns null for null input and otherwise
 * copies name, page count, type, URL and preview images from the proto info.
 */
package com.pelmebex.base.bean

import com.api.proto.ApiProto

data class Attachment(var name: String?,
                      var pageCount: Int?,
                      var type: String?,
                      var url: String?,
                      var previewImages: List<String>?) {


    constructor() : this("", 0, "", "", listOf())

    companion object {
        fun parseToThis(info: ApiProto.AttachmentInfo?): Attachment? {
            info ?: return null
            return Attachment().apply {
                name = info.name
                pageCount = info.pageCount
                type = info.type
                url = info.url
                previewImages = info.previewImages
            }
        }
    }
}
