package com.velbedex.print.type;

/** Where a mistake came from (homework, mid-term, final, unit test, extra practice), as the back end names it. */
public enum QuestionSourceTypeEnum {
  ORIGIN("origin"),
  ORIGIN_MID_TERM("origin_mid_term"),
  ORIGIN_FINAL_TERM("origin_final_term"),
  ORIGIN_FORMATIVE_TEST("origin_formative_test"),
  ORIGIN_EXTRA_PRACTICE("origin_extra_practice"),
  $UNKNOWN("$UNKNOWN");

  public final String rawValue;

  QuestionSourceTypeEnum(String rawValue) {
    this.rawValue = rawValue;
  }

  public String getValue() {
    return rawValue;
  }

  public String getTag() {
    return rawValue;
  }

  /** The source of the value, or $UNKNOWN. */
  public static QuestionSourceTypeEnum fromValue(String value) {
    for (QuestionSourceTypeEnum type : values()) {
      if (type.rawValue.equals(value)) {
        return type;
      }
    }
    return $UNKNOWN;
  }

  public static QuestionSourceTypeEnum fromTag(String tag) {
    return fromValue(tag);
  }
}
