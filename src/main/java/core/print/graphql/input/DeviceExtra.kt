package core.print.graphql.input

/** Further device settings of a status change; none are set by the app's callers. */
class DeviceExtra
