package core.print.common.init

/** The app's listener for GrowingTouch's event pop-ups, which this app keeps disabled. */
class EventPopupListener
