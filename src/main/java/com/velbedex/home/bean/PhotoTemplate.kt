package com.velbedex.home.bean

import com.pelmebex.photo.bean.Template

/** A group of photo border templates (a tab of the border panel). */
class PhotoTemplate {
    var id: String? = null
    var name: String? = null
    var templates: List<Template> = emptyList()
    var select = false
}
