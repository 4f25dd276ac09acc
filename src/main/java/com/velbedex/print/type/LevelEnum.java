package com.velbedex.print.type;

/** A kid's level, as the back end names it. */
public enum LevelEnum {
  PRIMARY("primary"),
  JUNIOR("junior"),
  SENIOR("senior"),
  $UNKNOWN("$UNKNOWN");

  public final String rawValue;

  LevelEnum(String rawValue) {
    this.rawValue = rawValue;
  }
}
