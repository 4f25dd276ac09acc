package base.core.web

/** What a page load reports on the bus: tag 1 the page started, tag 2 its progress (0..100). */
class WebProgressEvent(var eventTag: Int = 0, var progress: Int = 0)
