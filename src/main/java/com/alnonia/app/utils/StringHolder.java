/*
 * Wraps one string set at construction and exposed only through getValue.
 */
package com.alnonia.app.utils;

public class StringHolder {

    private String value;

    public StringHolder(String value){
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
