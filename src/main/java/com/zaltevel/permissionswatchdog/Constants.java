/*
 * Asset paths of the two Dosis font files, kept as shared string constants.
 */
package com.zaltevel.permissionswatchdog;

/**
 * Constants defined here.
 *
 */
public class Constants {

    /* font names */
    public static final String DosisRegular = "fonts/Dosis-Regular.otf";
    public static final String DosisExtraLight = "fonts/Dosis-ExtraLight.otf";

}
