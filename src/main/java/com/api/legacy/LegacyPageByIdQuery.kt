/*
 * Fetches one content page by id under its own operation name and reads it into its own nested
 * classes rather than PageByIdQuery's, so code that handles both has to map each copy separately.
 * A page holds a layout of top icons and of floors, and each floor has its list of items.
 */
package com.api.legacy

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** A page of the content system by its id, as the EC edition's back end serves it (same shape as PageByIdQuery). */
class LegacyPageByIdQuery(id: String) : GqlQuery<LegacyPageByIdQuery.Data>("LegacyPageByIdQuery", Data::class.java, "id" to id) {
    class Data(@JvmField val page: Page?) : GqlData

    class Page(@JvmField val title: String?, @JvmField val layout: PageLayout?)

    class PageLayout(@JvmField val icons: List<Icon>?, @JvmField val floors: List<Floor>?)

    class Icon(
        @JvmField val itemId: String?, @JvmField val contentId: String?, @JvmField val contentType: String?,
        @JvmField val icon: String?, @JvmField val route: String?, @JvmField val text: String?,
    )

    /**
     * A floor carries its own route, style and type fields next to its items, so it can be drawn
     * and opened apart from them.
     */
    class Floor(
        @JvmField val id: String?, @JvmField val itemId: String?, @JvmField val title: String?,
        @JvmField val actionText: String?, @JvmField val route: String?, @JvmField val uiStyle: String?,
        @JvmField val resourceType: String?, @JvmField val subType: String?, @JvmField val contentType: String?,
        @JvmField val items: List<Item>?,
    )

    /**
     * The free, vip, superVip and subscribed flags are nullable Booleans, so null stays apart from
     * false.
     */
    class Item(
        @JvmField val id: String?, @JvmField val itemId: String?, @JvmField val title: String?,
        @JvmField val imageUrl: String?, @JvmField val route: String?, @JvmField val fileType: String?,
        @JvmField val displayStyle: String?, @JvmField val statisticsCount: Int?, @JvmField val planCount: Int?,
        @JvmField val free: Boolean?, @JvmField val vip: Boolean?, @JvmField val superVip: Boolean?,
        @JvmField val subscribed: Boolean?, @JvmField val paperGrade: String?, @JvmField val paperSubject: String?,
        @JvmField val paperSubjectId: String?, @JvmField val paperType: String?, @JvmField val tags: List<String>?,
    )

    class Builder {
        var id: String = ""
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
