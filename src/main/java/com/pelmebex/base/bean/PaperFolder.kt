package com.pelmebex.base.bean

/** A test paper of the user (a folder of photographed pages) filed under a subject and a stage. */
class PaperFolder(
    var sn: String? = null,
    var name: String? = null,
    var subjectSn: String? = null,
    var subjectName: String? = null,
    var stageSn: String? = null,
    var stageName: String? = null,
    var createdAt: String? = null,
    var papers: MutableList<Paper>? = null,
)
