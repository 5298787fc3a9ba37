/*
 * Declares two shared constants: a UUID parsed once at class load, and a name string.
 */
package com.g7.auto.service.bt;

import java.util.UUID;

public class BTConstants {

    public static final UUID SERVICE_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final String SERVICE_NAME = "G7-SERVER";

}
