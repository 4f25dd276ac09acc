package com.velbedex.print

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The province and city the back end placed the user in, from the last uploaded position. */
class LocationRequest : GqlQuery<LocationRequest.LocationResponse>("LocationRequest", LocationResponse::class.java) {
    class LocationResponse(@JvmField val result: LocationResult?) : GqlData

    class LocationResult(@JvmField val location: LocationData?)

    class LocationData(@JvmField val province: ProvinceInfo?, @JvmField val city: CityInfo?)

    class ProvinceInfo(@JvmField val name: String?)

    class CityInfo(@JvmField val name: String?)

    companion object {
        /** The client keeps no answers of earlier queries, so there is none to drop. */
        @JvmStatic
        fun clearCache() {}
    }
}
