/*
 * Lists media types as constants, each tied to a fixed string code held in a public final field.
 * Every code differs from its constant name only in letter case, for example X6INCH has code
 * "X6inch". So Enum.valueOf cannot look a type up by its code, and code-based lookups need an
 * exact string match.
 */
package com.velbedex.ec.type;

public enum MediaTypeEnum {
    X6INCH("X6inch"),

    XA4("XA4"),

    XID1IN("XId1in"),

    XID2IN("XId2in"),

    XDOCA4("XDoca4"),

    XDOCA5("XDoca5"),

    BALLOON("Balloon"),

    ALBUM("Album"),

    VERTICALCALENDAR("VerticalCalendar"),

    POSTCARD("Postcard"),

    HORIZONTALCALENDAR("HorizontalCalendar"),

    X7INCH("X7inch"),

    PIC2DOC("Pic2doc"),

    INVOICE("Invoice"),

    PAGE2DOC("Page2doc"),

    MISTAKE("Mistake"),

    XID1INB("XId1inb"),

    XID2INB("XId2inb"),

    XID3IN("XId3in"),

    XVISAUSA("XVisaUsa"),

    XVISAJP("XVisaJp"),

    XVISAKOR("XVisaKor"),

    XVISATHA("XVisaTha"),

    ORAL("Oral"),

    X5INCH("X5inch"),

    SMARTIDENTIFICATION("SmartIdentification"),

    COPYBOOK("CopyBook"),

    CUSTOMCOPYBOOK("CustomCopyBook"),

    PHOTOSTICKER("PhotoSticker"),

    WORDS2DOC("Words2doc"),

    NAMESTICKER("NameSticker"),

    SEARCHQUESTION("SearchQuestion"),

    //迷你相册
    MINIALBUM("MiniAlbum"),

    // 复印
    COPY("Copy"),

    LOMO("Lomo"),

    /**
     * 识字卡
     */
    LITERACYCARD("LiteracyCard"),

    /**
     * 未知
     */
    $UNKNOWN("$UNKNOWN");
    /**
     * Set once in the constructor and never changed, so callers read it directly as the string
     * form of the constant.
     */
    public final String code;
    MediaTypeEnum(String code) {
        this.code = code;
    }
}
