/*
 * Describes a GraphQL query for the copybooks of a stage and the typed shape its answer is read
 * into. A caller fills the Builder, and build() hands the kept stage and content type to the
 * constructor, which passes them as named variables, the stage as its raw string. The answer nests
 * as Data holding copybooks, each with an optional Detail and a list of Items, and every field is
 * nullable.
 */
package com.velbedex.print

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.print.type.LibCopybookCategoryResourceEnum
import com.velbedex.print.type.LibCopybookSpecialTopicShowEnum
import com.velbedex.print.type.LibCopybookStageEnum

/** The copybooks of a stage, filtered by content type: each with its layout and its items. */
class GetLibCopybooksQuery(stage: LibCopybookStageEnum?, contentType: Input<Map<String, String>>) :
    GqlQuery<GetLibCopybooksQuery.Data>(
        "GetLibCopybooksQuery", Data::class.java, "stage" to stage?.rawValue, "contentType" to contentType,
    ) {
    class Data(@JvmField val libCopybooks: List<LibCopybook>?) : GqlData

    class LibCopybook(
        @JvmField val id: String?, @JvmField val name: String?,
        @JvmField val category: LibCopybookCategoryResourceEnum?,
        @JvmField val specialTopicShow: LibCopybookSpecialTopicShowEnum?,
        @JvmField val detail: Detail?, @JvmField val items: List<Item>?,
    )

    class Detail(@JvmField val uiStyle: String?, @JvmField val contentType: String?, @JvmField val contentId: String?)

    class Item(@JvmField val id: String?, @JvmField val name: String?, @JvmField val imageUrl: String?, @JvmField val count: Int?)

    class Builder {
        /**
         * Stays null when stage() is never called, and the constructor then passes null for the
         * stage variable.
         */
        private var stage: LibCopybookStageEnum? = null
        /**
         * Starts as an absent Input rather than one holding null, so the content type stays
         * undefined unless contentType() is called.
         */
        private var contentType: Input<Map<String, String>> = Input.absent()

        fun stage(stage: LibCopybookStageEnum) = apply { this.stage = stage }

        fun contentType(contentType: Input<Map<String, String>>) = apply { this.contentType = contentType }

        fun build() = GetLibCopybooksQuery(stage, contentType)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
