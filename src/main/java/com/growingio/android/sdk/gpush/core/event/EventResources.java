/*
 * Collects the names of the in-app message events (impression, close and click), the keys of their
 * event variables, and three resource kinds. ResourcesEventVariableBuilder fills one JSONObject
 * through chained with* calls, each of which writes a single fixed key. build() hands back that
 * same object.
 */
package com.growingio.android.sdk.gpush.core.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class EventResources {
    public static final String SPLASH = "splash";
    public static final String POPUP = "popup";
    public static final String BANNER = "banner";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourcesEvent {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourcesEventVariableType {
    }

    // event
    public static final String IN_APP_MESSAGE_IMP = "in_app_message_imp"; // 曝光
    public static final String IN_APP_MESSAGE_CLOSE = "in_app_message_close"; // 关闭
    public static final String IN_APP_MESSAGE_CMP_CLICK = "in_app_message_cmp_click"; // 点击


    // eventVariable
    public static final String GIO_CAMPAIGN_KEY = "gio_campaign_key";
    public static final String GIO_MESSAGE_ID = "gio_message_id";
    public static final String IN_APP_MESSAGE_NAME = "in_app_message_name";
    public static final String GIO_MESSAGE_TYPE = "gio_message_type";
    public static final String GIO_MESSAGE_INDEX = "gio_message_index";


    /**
     * Calling the same with* method twice overwrites the earlier value, because each method always
     * writes the same key.
     */
    public static final class ResourcesEventVariableBuilder {
        public JSONObject eventVariable;

        public ResourcesEventVariableBuilder() {
            eventVariable = new JSONObject();
        }

        public static ResourcesEventVariableBuilder anResourcesEventVariable() {
            return new ResourcesEventVariableBuilder();
        }

        public ResourcesEventVariableBuilder withKey(String key) {
            put(GIO_CAMPAIGN_KEY, key);
            return this;
        }

        public ResourcesEventVariableBuilder withId(int id) {
            put(GIO_MESSAGE_ID, id);
            return this;
        }

        public ResourcesEventVariableBuilder withName(String name) {
            put(IN_APP_MESSAGE_NAME, name);
            return this;
        }

        public ResourcesEventVariableBuilder withType(String type) {
            put(GIO_MESSAGE_TYPE, type);
            return this;
        }

        public ResourcesEventVariableBuilder withIndex(int index) {
            put(GIO_MESSAGE_INDEX, index);
            return this;
        }

        /**
         * Returns the live object, not a copy, so with* calls made after build() still change what
         * the caller holds.
         */
        public JSONObject build() {
            return eventVariable;
        }

        /**
         * Catches the JSONException and prints its stack trace, so a failed write leaves the key
         * absent and the chain carries on. A null value also leaves the key absent, because
         * org.json removes the mapping on null.
         */
        private void put(String name, String value) {
            try {
                eventVariable.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * The int overload makes withId and withIndex store JSON numbers rather than strings.
         */
        private void put(String name, int value) {
            try {
                eventVariable.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
