package com.pelmebex.base.bean

/** A stage the user can pick: its sn and name, the root and group it belongs to. */
class StageBean() {
    var sn: String? = null
    var name: String? = null
    var rootName: String? = null
    var parent: String? = null
    var id: String? = null
    var resourceStageId: String? = null

    constructor(sn: String?, name: String?, rootName: String?, parent: String?) : this() {
        this.sn = sn
        this.name = name
        this.rootName = rootName
        this.parent = parent
    }
}
