/*
 * Serializable user record whose constructor fields hold identity, token and WeChat-binding code,
 * while body properties hold profile, membership and stage data set after construction. The two
 * companion builders start from the no-arg constructor and overwrite only the fields they take.
 * Body properties are outside the data class's equals, hashCode, copy and toString.
 */
package com.pelmebex.datasql.bean

import java.io.Serializable

/**
 * 用户的基本信息
 */
data class UserBean(
    var userid: Long,
    var sn: String,
    var name: String?,
    var mobile: String,
    var avatar: String?, //用户头像链接

    //1：已绑定；2：未绑定
    var bindWechat: Int,

    var authtoken: String, //后台返回的token信息
    var createdAt: String //用户第一次使用app时间
) : Serializable {
    /**
     * All strings start empty and bindWechat starts at 1 (bound), so a user made here counts as
     * bound unless the field is overwritten.
     */
    constructor() : this(0L, "", "", "", "", USER_SET_VALUE_ONE, "", "")

    // The profile that the user query loads (MainVm.buildUserBean).
    var province: String? = null
    var city: String? = null
    var foreverMember = false
    var vip = false
    var preVip = false
    var svip = false
    var subscriped: Boolean? = null
    var baseMemberImg: String? = null
    var preschoolMemberImg: String? = null
    var schoolMemberImg: String? = null
    var aipaperImg: String? = null
    var aiexerciseImg: String? = null
    var planImg: String? = null
    /**
     * Starts true, unlike the other Boolean flags, which start false or null.
     */
    var useWpsConvert = true
    var weChatSubscribed: Boolean? = null
    var hasReadFilePermission = false
    var userDeleteRecordSn: String? = null
    var stageSn: String? = null
    var stageName: String? = null
    var stageRoot: String? = null
    var stageRootName: String? = null
    var stageParent: String? = null
    var resourceStageId: String? = null
    var svipExpiresAt: String? = null
    var vipExpiresAt: String? = null
    var birthday: String? = null

    companion object {
        //"接口传递"绑定微信。 1=已绑定；2=未绑定
        const val USER_SET_VALUE_ONE = 1
        const val USER_SET_VALUE_TWO = 2

        /**
         * 代码创建用户
         */
        @JvmStatic
        fun buildUser(
            name: String,
            avatar: String,
            sn: String,
            mobile: String
        ): UserBean {
            // This overload leaves authtoken empty and bindWechat at the default of 1.
            val user = UserBean()
            user.name = name
            user.sn = sn
            user.mobile = mobile
            user.avatar = avatar
            return user
        }
        /**
         * 代码创建用户
         */
        @JvmStatic
        fun buildUser(
            name: String,
            avatar: String,
            sn: String,
            mobile: String,
            authtoken: String,
            refreshtoken: String,
            bindWechat: Boolean
        ): UserBean {
            val user = UserBean()
            user.name = name
            user.sn = sn
            user.mobile = mobile
            user.avatar = avatar
            user.authtoken = authtoken
            // Maps true to 1 and false to 2, replacing the default of 1.
            user.bindWechat =
                if (bindWechat) USER_SET_VALUE_ONE else USER_SET_VALUE_TWO

            return user
        }

    }
}
