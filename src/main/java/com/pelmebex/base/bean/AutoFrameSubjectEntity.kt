/*
 * One subject on a page; AutoFrameEntity reads only its first content entry.
 */
package com.pelmebex.base.bean

import java.io.Serializable

data class AutoFrameSubjectEntity(var content_list_info: ArrayList<AutoFrameContentInfoEntity>) : Serializable
