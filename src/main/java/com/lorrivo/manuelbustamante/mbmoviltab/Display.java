/*
 * Carries a single message string; Jackson binds each element of the Display list into one of
 * these.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

public class Display {

    public String mensaje;

}
