package app.feature.graphql.input

/** The input of the device setting requests: the printer's sn and the settings to change. */
class DeviceInput(@JvmField val sn: String, @JvmField val setting: SettingInput)
