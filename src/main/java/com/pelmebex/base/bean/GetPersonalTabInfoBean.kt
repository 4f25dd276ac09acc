package com.pelmebex.base.bean

/**
 * The personal tab's configuration: the consumables of the mall grid, the "more" picture, the
 * number shown on the coupons entry and the member-centre banners by stage and membership.
 */
data class GetPersonalTabInfoBean(
    var mallConsumables: MutableList<PersonalCommonListBean>?,
    var moreImg: PersonalCommonListBean?,
    var couponNum: Int,
    var androidPreschoolMember: String?,
    var androidNoPreschoolMember: String?,
    var androidSchoolAgeMember: String?,
    var androidNoSchoolAgeMember: String?,
    var officeMemberImg: String?,
    var officeNonMemberImg: String?
)
