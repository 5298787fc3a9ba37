/*
 * An immutable name/value pair; the value may be any object, including null.
 */
package com.g7.auto.net.android.model;

/**
 * 请求参数
 */
public class Parameter {
    private final String name;
    private final Object value;

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
