package h.j.d

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The member offers with a countdown: an image and the seconds left. */
class MemberCountdownQuery : GqlQuery<MemberCountdownQuery.Result>("MemberCountdownQuery", Result::class.java) {
    data class Result(val list: List<Item>?) : GqlData

    data class Item(val imgUrl: String?, val seconds: Int?)

    class Builder {
        fun build() = MemberCountdownQuery()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
