package com.velbedex.ecprint.service;

/** The injector that Hilt_LocalDeviceCheckService asks the service component for. */
public interface LocalDeviceCheckEntryPoint {
  void injectLocalDeviceCheckService(LocalDeviceCheckService localDeviceCheckService);
}
