/*
 * Sends CouponsAlertQuery with its input turned into a map by CouponsAlertInput.toMap, and reads
 * an optional alert with a title, content, tips and a list of coupons.
 */
package app.graphql.query

import app.graphql.query.type.CouponsAlertInput
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The coupons the back end offers the user on the main screen. */
class CouponsAlertQuery(input: CouponsAlertInput) :
    GqlQuery<CouponsAlertQuery.Data>("CouponsAlertQuery", Data::class.java, "input" to input.toMap()) {
    class Data(@JvmField val couponsAlert: CouponsAlert?) : GqlData

    class CouponsAlert(
        @JvmField val title: String?,
        @JvmField val content: String?,
        @JvmField val tips: String?,
        @JvmField val coupons: List<Coupon>?,
    )

    /**
     * amount is a nullable Double as received, with no unit or rounding applied here.
     */
    class Coupon(@JvmField val name: String?, @JvmField val desc: String?, @JvmField val amount: Double?)

    class Builder {
        private var input: CouponsAlertInput? = null

        fun input(input: CouponsAlertInput) = apply { this.input = input }

        /**
         * input!! throws NullPointerException when input(...) was not called before build.
         */
        fun build() = CouponsAlertQuery(input!!)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
