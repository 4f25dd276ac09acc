/*
 * Login outcome: a success flag, optional error text and flags for follow-up steps, all defaulting
 * to false or null.
 */
package com.velbedex.ecprint.bean

data class LoginResultBean(
    var isSuccess: Boolean = false,
    var errorMsg: String? = null,
    var isNeedLoginWeChat: Boolean = false,
    var isMustInputPhone: Boolean = false,
    var isNeedMerge: Boolean = false,
    var isMergeSuccess: Boolean = false,
)
