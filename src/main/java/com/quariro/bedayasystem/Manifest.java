/*
 * Holds the permission name string for cloud-to-device messages.
 */
package com.quariro.bedayasystem;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.quariro.bedayasystem.permission.C2D_MESSAGE";
    }
}
