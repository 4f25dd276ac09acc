package com.velbedex.print.type;

/** A kid's gender, as the back end names it. */
public enum GenderEnum {
  MALE("male"),
  FEMALE("female"),
  $UNKNOWN("$UNKNOWN");

  public final String rawValue;

  GenderEnum(String rawValue) {
    this.rawValue = rawValue;
  }
}
