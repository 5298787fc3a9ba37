/*
 * Holds a channel's numeric identifier and name, each set separately, and prints them as
 * "identifier name".
 */
package com.g7.auto.model;

/**
 * 频道
 */
public class Channel {
    private int identifier;
    private String name;

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return identifier + " " + name;
    }
}
