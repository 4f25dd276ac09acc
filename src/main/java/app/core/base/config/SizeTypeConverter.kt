package app.core.base.config

/**
 * The value an upload-token request carries for a document's size type. A plain document has none
 * and asks with "false", as the document conversion's upload does; a document made for a feature
 * (e.g. "error_book") asks with that feature's name.
 */
object SizeTypeConverter {
    @JvmStatic
    fun convert(sizeType: String?): String = if (sizeType.isNullOrEmpty()) "false" else sizeType
}
