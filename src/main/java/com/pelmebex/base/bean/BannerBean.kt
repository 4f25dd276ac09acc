package com.pelmebex.base.bean

/** A banner: its title, picture and the link it opens. */
data class BannerBean(val title: String, val image: String = "", val link: String = "")
