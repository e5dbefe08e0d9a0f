/*
 * Static state that is read across the app without an instance; starDrawer stays false until
 * something assigns it.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

public class Global {

    /**
     * Whether the Star cash drawer is checked before printing (setting "stardrawer").
     */
    public static boolean starDrawer;

}
