package lib.app.sheet.listener

/** A choice was tapped in a sheet: its position, and the sheet's item kind. */
interface SheetSelectListener {
    fun onItemSelected(position: Int, itemId: Int)
}
