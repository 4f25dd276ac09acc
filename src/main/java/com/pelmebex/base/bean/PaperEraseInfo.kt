package com.pelmebex.base.bean

/** One picture of a handwriting-erase job: the URL of the uploaded (cropped) page. */
data class PaperEraseInfo(var cropped_url: String? = null)
