package com.pelmebex.photo.bean

/** One photo border template of a group: its picture url. */
class Template {
    var typeId: String? = null
    var id: String? = null
    var name: String? = null
    var url: String? = null
    var select = false
}
