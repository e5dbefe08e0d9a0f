/*
 * Hex formatting for single bytes; masking with 0xff turns byte -1 into 255, printed as ff.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

public class UnicodeFormatter {

    /**
     * The byte as two hex digits.
     */
    public static String byteToHex(byte b) {
        return String.format("%02x", b & 0xff);
    }
}
