package com.lormetix.common;

/**
 * The app's identity for logs and files: tag, debug switch, folder prefix.
 */
public class AppConfig {

    public static String appTag = "fisherman";
    public static boolean debug = false;
    /**
     * Names the app's folder on external storage, the backup file and the backup's root tag.
     */
    public static String appPrefix = "fisherman";
}
