/*
 * Holds string constants for two custom permission names under the app's own package prefix.
 */
package ca.brinenix.shukaansi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
    public static final class permission {
        public static final String MAPS_RECEIVE="ca.brinenix.shukaansi.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE="ca.brinenix.shukaansi.permission.C2D_MESSAGE";
    }
}
