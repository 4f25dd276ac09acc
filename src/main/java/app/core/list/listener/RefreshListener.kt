package app.core.list.listener

/** Told when the user pulls a list to refresh it. */
interface RefreshListener {
    fun refreshData()
}
