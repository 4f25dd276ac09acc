package com.velbedex.print.type;

/** Print quality, as the back end names it. */
public enum PrintQualityEnum {
  DRAFT("draft"),
  NORMAL("normal"),
  HIGH("high"),
  $UNKNOWN("$UNKNOWN");

  public final String rawValue;

  PrintQualityEnum(String rawValue) {
    this.rawValue = rawValue;
  }
}
