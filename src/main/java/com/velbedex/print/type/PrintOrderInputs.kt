package com.velbedex.print.type

import com.apollographql.apollo3.api.Optional
import com.velbedex.ec.type.OrderFromEnum
import com.velbedex.ec.type.PrintStateEnum

/** A photo print order: its files, its kind and where it came from. */
class CreateOrderInput(
    val designs: List<FileAttributes>,
    val type: String?,
    val extraAttributes: Optional<ExtraAttributes?> = Optional.Absent,
    val orderFrom: Optional<OrderFromEnum?> = Optional.Absent,
)

/** One file of an order and how to print it. */
class FileAttributes(
    val colorfulPrinting: Optional<Boolean?> = Optional.Absent,
    val originImageUrl: Optional<String?> = Optional.Absent,
    val printUrl: Optional<String?> = Optional.Absent,
    val fileName: Optional<String?> = Optional.Absent,
    val copiesCount: Optional<Int?> = Optional.Absent,
    val fitPaperSize: Optional<Boolean?> = Optional.Absent,
    val isHighQuality: Optional<Boolean?> = Optional.Absent,
    val isBorderless: Optional<Boolean?> = Optional.Absent,
)

/** The order's printer, sales channel and expiry. */
class ExtraAttributes(
    val printDeviceSn: Optional<String?> = Optional.Absent,
    val salesChannelOriginInfo: Optional<String?> = Optional.Absent,
    val expireTime: Optional<Boolean?> = Optional.Absent,
)

/** A printed file's new state. */
class UpdateDesignInput(val designSn: String, val state: PrintStateEnum)
