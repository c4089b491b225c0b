/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class so other code can refer to them instead of repeating the literal names.
 */
package com.dortazo.wxdl;

/** Compile-time constants. */
public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dortazo.wxdl.permission.JPUSH_MESSAGE";

        public static final String ACCESS_DOWNLOAD_MANAGER =
            "com.dortazo.wxdl.permission.ACCESS_DOWNLOAD_MANAGER";

        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED =
            "com.dortazo.wxdl.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";

        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS =
            "com.dortazo.wxdl.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }

}
