package com.velbedex.print.type;

/** Where a banner list is shown, as the back end names it. */
public enum BannerTypeEnum {
  ERROR_BOOK("error_book"),
  MEMBER_CENTER("member_center"),
  $UNKNOWN("$UNKNOWN");

  public final String rawValue;

  BannerTypeEnum(String rawValue) {
    this.rawValue = rawValue;
  }
}
