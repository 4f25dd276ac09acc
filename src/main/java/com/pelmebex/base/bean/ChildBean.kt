/*
 * Holds one child's profile as nullable, mutable fields and joins its region names into a single
 * address.
 */
package com.pelmebex.base.bean

data class ChildBean(
    var sn: String? = null,
    var avatar: String? = null,
    var gender: String? = null,
    var name: String? = null,
    var birthday: String? = null,
    var province: String? = null,
    var provinceCode: String? = null,
    var city: String? = null,
    var cityCode: String? = null,
    var district: String? = null,
    var districtCode: String? = null,
    var stageParent: String? = null,
    var stageRoot: String? = null,
    var stageSn: String? = null,
    var stageName: String? = null,
    var resourceStageId: String? = null
) {
    fun getAddress(): String {
        // Null parts become empty with no separator, so a province and city with no district yield
        // just those two names run together.
        return "${this.province?:""}${this.city?:""}${this.district?:""}"
    }
}
