/*
 * Holds one labelled pair from JSON, plus two label strings that callers can match against key.
 */
package com.valtano.api.models;

import com.google.gson.annotations.SerializedName;

public class KeyValueModel {
    public static final String KEY_HOLDERS_NAME = "Holder's Name";
    public static final String KEY_LICENCE_NO = "Licence No";

    @SerializedName("key") private String key;
    /**
     * The field named value is read from the JSON key "name", while value2 is read from "value";
     * getValue and getValue2 follow the fields, not the JSON names.
     */
    @SerializedName("name") private String value;
    @SerializedName("value") private String value2;

    public String toString() {
        return "KeyValueModel{key='" + this.key + '\'' + ", value='" + this.value + '\'' + ", value2='" + this.value2 + '\'' + '}';
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public String getValue2() {
        return this.value2;
    }
}
