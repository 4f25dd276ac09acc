package com.pelmebex.base.bean

import core.print.base.prefs.PreferenceUtil

/** The filters of the user's lists, by their key. */
enum class UserFilter(val key: String) {
    SUBJECT("subject"),
    GRADE("grade"),
}

/** The choice the user last made in a filter: its shown name and its sn. */
class UserFilterChoice(val cname: String?, val sn: String?)

/** The user's last choice in the filter of the key, or null when it is "all". */
fun getUserFilterByKey(key: String?): UserFilterChoice? {
    val sn = PreferenceUtil.getString("user_filter_sn_$key")
    if (sn.isNullOrEmpty()) return null
    return UserFilterChoice(PreferenceUtil.getString("user_filter_name_$key"), sn)
}

/** Keeps the user's choice in the filter of the key; a null sn is "all". */
fun setUserFilter(key: String?, cname: String?, sn: String?) {
    PreferenceUtil.putString("user_filter_sn_$key", sn ?: "")
    PreferenceUtil.putString("user_filter_name_$key", cname ?: "")
}
