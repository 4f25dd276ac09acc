/*
 * Holds NPS module settings, copied field by field from a NpsProtos.NpsConfigInfo message by
 * parseToThis.
 */
package com.pelmebex.base.bean

import lib.data.model.NpsProtos
import java.util.ArrayList

/**
 * NPS模块配置
 *
 */
data class NpsConfig (
    var name: String?,
    var npsType: String?,

    var sn: String?,
    var highScoreTitle: String?,
    var lowScoreTitle: String?,
    var npsItems: ArrayList<NpsItem>
) {

    /**
     * Defaults of empty strings and an empty list; parseToThis overwrites each one.
     */
    constructor(): this("", "", "", "", "", ArrayList())

    companion object {
        fun parseToThis(ds: NpsProtos.NpsConfigInfo?): NpsConfig? {
            // A null message gives a null config rather than an empty one.
            if (ds == null) return null

            val config = NpsConfig()
            config.name = ds.name
            config.npsType = ds.npsType
            config.sn = ds.sn
            config.highScoreTitle = ds.highScoreTitle
            config.lowScoreTitle = ds.lowScoreTitle
            config.npsItems = NpsItem.parseToThisList(ds.npsItems)
            return config
        }
    }
}
