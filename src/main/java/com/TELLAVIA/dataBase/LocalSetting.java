/*
 * Holds one user's display settings: wallpaper, font size and theme color.
 */
package com.TELLAVIA.dataBase;

public class LocalSetting {
    String userId;
    String wallpaper;
    int fontSize;
    int themeColor;
}
