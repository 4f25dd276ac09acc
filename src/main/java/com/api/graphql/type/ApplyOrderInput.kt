package com.api.graphql.type

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.MediaTypeEnum

private fun MutableMap<String, Any?>.putDefined(key: String, input: Input<*>, value: (Any?) -> Any? = { it }) {
    if (input.defined) put(key, value(input.value))
}

/** A photo order: its media type, the pictures (crafts) and where it comes from; the rest is left out when absent. */
class ApplyOrderInput(
    val mediaType: MediaTypeEnum,
    val crafts: Input<List<CraftInput>>,
    val ossInfo: Input<OssInfoInput>,
    val notice: Input<NoticeInput>,
    val coupons: Input<List<Int>>,
    val secMeta: Input<SecMetaInput>,
    val orderFrom: Input<String>,
    val addrId: Input<String>,
) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>("mediaType" to mediaType.code).apply {
        @Suppress("UNCHECKED_CAST")
        putDefined("crafts", crafts) { list -> (list as List<CraftInput>?)?.map { it.toMap() } }
        putDefined("coupons", coupons)
        putDefined("orderFrom", orderFrom)
        putDefined("addrId", addrId)
    }
}

/** One picture of a photo order: its URL, copies and name, and the print options given. */
class CraftInput(
    val url: Input<String>,
    val byName: Input<String>,
    val copies: Input<Int>,
    val gloss: Input<Boolean>,
    val fontType: Input<String>,
    val crop: Input<Boolean>,
    val gridLine: Input<Boolean>,
    val rand: Input<Int>,
    val brightness: Input<Int>,
    val fileName: Input<String>,
    val contrast: Input<Int>,
    val chName: Input<String>,
    val chSameName: Input<Boolean>,
) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
        putDefined("url", url)
        putDefined("byName", byName)
        putDefined("copies", copies)
        putDefined("gloss", gloss)
        putDefined("fontType", fontType)
        putDefined("crop", crop)
        putDefined("gridLine", gridLine)
        putDefined("rand", rand)
        putDefined("brightness", brightness)
        putDefined("fileName", fileName)
        putDefined("contrast", contrast)
        putDefined("chName", chName)
        putDefined("chSameName", chSameName)
    }
}

/** The upload settings of an order's own file (none is sent by the photo list). */
class OssInfoInput

/** The notice of an order (none is sent by the photo list). */
class NoticeInput

/** The security details of an order (none are sent by the photo list). */
class SecMetaInput
