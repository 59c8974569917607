/*
 * Holds event labels that each join the shared PHONE_MODEL prefix with a feature name; for example
 * DATA_COLLECTION_HOME is the prefix followed by HOME. All are static final Strings built only
 * from constants, so they are compile-time constants copied into the code that uses them.
 */
package com.vivo.newfeaturedemo.v9.util;

public class DemoAppDataCollectionConstant {
    /**
     * Changing this prefix renames every label in the class at once, but classes compiled against
     * the old value keep it until they are rebuilt.
     */
    public static final String PHONE_MODEL = "X21_";

    /**
     * Each label is the prefix plus an upper-case suffix; a new label built the same way keeps the
     * shared prefix.
     */
    public static final String DATA_COLLECTION_PHOTO = PHONE_MODEL + "PHOTO";
    public static final String DATA_COLLECTION_PHOTO_NIGHT = PHONE_MODEL + "PHOTO_NIGHT";
    public static final String DATA_COLLECTION_PHOTO_BACK = PHONE_MODEL + "PHOTO_BACK";
    public static final String DATA_COLLECTION_PHOTO_SPORT = PHONE_MODEL + "PHOTO_SPORT";
    public static final String DATA_COLLECTION_PHOTO_2400W = PHONE_MODEL + "PHOTO_2400W";
    public static final String DATA_COLLECTION_VIDEO = PHONE_MODEL + "VIDEO";
    public static final String DATA_COLLECTION_GAME = PHONE_MODEL + "GAME";
    public static final String DATA_COLLECTION_GAME_MODE = PHONE_MODEL + "GAME_MODE";
    public static final String DATA_COLLECTION_GAME_PIP = PHONE_MODEL + "GAME_PIP";
    public static final String DATA_COLLECTION_FULL_SCREEN = PHONE_MODEL + "FULL_SCREEN";
    public static final String DATA_COLLECTION_FULL_SCREEN_GAME = PHONE_MODEL + "FULL_SCREEN_GAME";
    public static final String DATA_COLLECTION_FULL_SCREEN_VIDEO = PHONE_MODEL + "FULL_SCREEN_VIDEO";
    public static final String DATA_COLLECTION_EYE_PROTECTION = PHONE_MODEL + "EYE_PROTECTION";
    public static final String DATA_COLLECTION_CONFIGURATION = PHONE_MODEL + "CONFIGURATION";
    public static final String DATA_COLLECTION_FACE_ACCESS = PHONE_MODEL + "FACE_ACCESS";
    public static final String DATA_COLLECTION_FINGER = PHONE_MODEL + "FINGER";
    public static final String DATA_COLLECTION_HIFI = PHONE_MODEL + "HIFI";
    public static final String DATA_COLLECTION_HOME = PHONE_MODEL + "HOME";
    public static final String DATA_COLLECTION_POWER = PHONE_MODEL + "POWER";
    public static final String DATA_COLLECTION_MENU = PHONE_MODEL + "MENU";
    public static final String DATA_COLLECTION_MOBILE_KTV = PHONE_MODEL + "MOBILE_KTV";
    public static final String DATA_COLLECTION_SMART_SPLIT = PHONE_MODEL + "SMART_SPLIT";
    public static final String DATA_COLLECTION_MORE_SURPRISE = PHONE_MODEL + "MORE_SURPRISE";

}
