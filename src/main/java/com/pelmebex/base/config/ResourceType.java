package com.pelmebex.base.config;

/**
 * The kind of resource a floor item shows, which decides where a click on it goes. Callers also
 * test the ordinals (the study-guide home: 9 topic menu, 11/12 plans, 19 audio, 20 video), so the
 * order is kept.
 */
public enum ResourceType {
    RESOURCE,
    IMAGE,
    BATCH_IMAGE,
    LOCAL_IMAGE_RES,
    PAGE_ICON,
    PAGE,
    CHANNEL,
    SAT,
    TOPIC,
    TOPIC_MENU,
    TOPIC_BOOK_MENU,
    PLAN,
    STUDY_PLAN,
    TOPIC_TEXTBOOK_ITEM,
    TOPIC_TEXTBOOK_PIT,
    BOOK_MENU,
    BOOKS,
    RECITE,
    PIT,
    AUDIO_PLAY,
    VIDEO_PLAY,
    AUDIO,
    VIDEO,
    AI_PAPER,
    SPECIAL_TOPIC,
    RESOURCE_ACTIVITY,
    RESOURCE_AIMAN,
    RESOURCE_QUESTION,
    RESOURCE_PRESET,
    RESOURCE_TRUE_PAPER
}
