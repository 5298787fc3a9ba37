/*
 * Holds one UUID constant, parsed from a fixed string at class load.
 */
package com.g7.auto.service.bt;

import java.util.UUID;

/**
 * Bluetooth profile uuid list
 *
 */
public class Profile {

    public static final UUID PTT_KEY_UUID = UUID.fromString("6ed46ed6-1616-2801-6ed4-6ed4aacd01ef");
}
