package com.velbedex.graphql

import app.home.graphql.MosaicResponse
import com.pelmebex.network.graphql.GqlQuery

/** The collage templates of a kind ("mosaic" for 6" pages, "mosaic_a4"), read as MosaicResponse.Payload. */
class MosaicTemplateQuery(key: String?) :
    GqlQuery<MosaicResponse.Payload>("MosaicTemplateQuery", MosaicResponse.Payload::class.java, "key" to key) {
    class Builder {
        @JvmField
        var key: String? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
