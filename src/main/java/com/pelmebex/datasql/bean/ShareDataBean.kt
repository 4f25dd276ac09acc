/*
 * Holds the avatar, name, sn and WeChat-binding code for sharing; the companion builder turns a
 * Boolean binding flag into the stored integer code.
 */
package com.pelmebex.datasql.bean

/**
 *描述：分享的数据model
 */
data class ShareDataBean(
    var avatar: String,
    var name: String,
    var sn: String,
    var bindWechat: Int //是否绑定微信（是否来自微信）。1=已绑定，2=未绑定
) {
    /**
     * bindWechat starts at 0, which matches neither constant, so the bean counts as neither bound
     * nor unbound until it is set.
     */
    constructor() : this("", "", "", 0)

    companion object {

        //绑定微信。 true=已绑定，false=未绑定
        const val SHARE_VALUE_ONE = 1 //已绑定
        const val SHARE_VALUE_TWO = 2 //未绑定

        @JvmStatic
        fun buildShareBean(
            avatar: String,
            name: String,
            sn: String,
            bindWechat: Boolean
        ): ShareDataBean {
            val shareBean = ShareDataBean()
            shareBean.avatar = avatar
            shareBean.name = name
            shareBean.sn = sn
            // Maps true to 1 and false to 2.
            shareBean.bindWechat =
                if (bindWechat) SHARE_VALUE_ONE else SHARE_VALUE_TWO
            return shareBean
        }
    }
}
