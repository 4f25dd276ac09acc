/*
 * Plain int ids 0 to 18, in name order; data binding picks a layout variable by this number in
 * setVariable, so each must stay unique.
 */
package com.adprof.sdk;

/** The ids of the layout variables that the bindings of this app set (data binding's BR). */
public class BR {
  /**
   * 0 is data binding's id for all variables at once, as in notifyPropertyChanged(BR._all).
   */
  public static final int _all = 0;

  public static final int auditFree = 1;

  public static final int box = 2;

  public static final int brother = 3;

  public static final int deviceId = 4;

  public static final int ec = 5;

  public static final int email = 6;

  public static final int hasPcPrint = 7;

  public static final int hp = 8;

  public static final int ip = 9;

  public static final int isJd = 10;

  public static final int isMaintain = 11;

  public static final int isStick = 12;

  public static final int pcPrint = 13;

  public static final int setBaseFrag = 14;

  public static final int showIp = 15;

  public static final int showNetwork = 16;

  public static final int sn = 17;

  public static final int typeVersion = 18;
}
