/*
 * Serializable data holder for a device's info response: a version number, a device ID, a model
 * and a bind code. The fields are public and can also be reached through plain getters and
 * setters, which do no validation. toString prints every field for logging, with the three strings
 * quoted.
 */
package com.velbedex.personal.net.response;

import java.io.Serializable;

public class BoxInfoResponse implements Serializable {

  public int    Version;
  public String DeviceID;
  public String DeviceModel;
  public String BindCode;

  public int getVersion() {
    return Version;
  }

  public String getDeviceID() {
    return DeviceID;
  }

  public String getDeviceModel() {
    return DeviceModel;
  }

  public String getBindCode() {
    return BindCode;
  }

  public void setVersion(int version) {
    Version = version;
  }

  public void setDeviceID(final String deviceID) {
    DeviceID = deviceID;
  }

  public void setDeviceModel(final String deviceModel) {
    DeviceModel = deviceModel;
  }

  public void setBindCode(final String bindCode) {
    BindCode = bindCode;
  }

  @Override
  public String toString() {
    // A null string prints as null inside the quotes.
    return "BoxInfoResponse{" +
      "Version=" + Version +
      ", DeviceID='" + DeviceID + '\'' +
      ", DeviceModel='" + DeviceModel + '\'' +
      ", BindCode='" + BindCode + '\'' +
      '}';
  }
}
