package com.api.print

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The user's profile: where the user lives and the stage the user picked. */
class UserProfile : GqlQuery<UserProfile.Data>("UserProfile", Data::class.java) {
    data class Data(val info: Info?) : GqlData

    data class Info(val address: Address?, val stageHolder: StageHolder?)

    data class Address(val province: Place?, val city: Place?)

    data class Place(val name: String?)

    data class StageHolder(val stage: Stage?)

    data class Stage(val sn: String?)
}
