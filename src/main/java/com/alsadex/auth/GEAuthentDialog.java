package com.alsadex.auth;

/**
 * The sign-in dialog's origin: the module that asks for a sign-in records itself here. No sign-in
 * form is rebuilt, so the source is all this class keeps.
 */
public class GEAuthentDialog {
    /**
     * Static, so the last source set holds for the whole process.
     */
    private static String source;

    public static void setSource(String source) {
        GEAuthentDialog.source = source;
    }
}
