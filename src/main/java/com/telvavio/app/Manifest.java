/*
 * Permission name constants for the app's cloud-to-device messages and for flashlight access.
 */
package com.telvavio.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telvavio.app.permission.C2D_MESSAGE";
        public static final java.lang.String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
