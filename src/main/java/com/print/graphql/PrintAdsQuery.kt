/*
 * The builder carries an optional page location, and the query sends its raw value, or null when
 * none was set. The answer is read into sections of benefits, each with a type, an image URL and a
 * route.
 */
package com.print.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery
import com.velbedex.print.type.PrintedPageLocationEnum
import com.velbedex.print.type.WelfareAsTypeEnum

/** The benefits offered on a page after printing, in sections. */
class PrintAdsQuery private constructor(location: PrintedPageLocationEnum?) :
    GqlQuery<PrintAdsQuery.Data>("PrintAdsQuery", Data::class.java, "location" to location?.rawValue) {
    data class Data(val sections: List<Section>?) : GqlData

    data class Section(val benefits: List<Benefit>?)

    data class Benefit(val type: WelfareAsTypeEnum?, val imageUrl: String?, val route: String?)

    class Builder {
        private var location: PrintedPageLocationEnum? = null

        fun location(location: PrintedPageLocationEnum) = apply { this.location = location }

        /**
         * Building without a location is allowed and sends null.
         */
        fun build() = PrintAdsQuery(location)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
