package com.growingio.android.sdk.gtouch.adapter.bury.base;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Told about the events the GrowingIO agent creates: a scanned schema URL, a custom event and a
 * people-variable event.
 */
public interface EventCreatedListener {

    void onValidSchemaUrlEventCreated(Uri schemaUri);

    void onCustomEventCreated(String eventName, JSONObject attributes);

    void onPeopleVarEventCreated(JSONObject attributes);
}
