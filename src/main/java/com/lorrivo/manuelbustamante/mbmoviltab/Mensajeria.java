/*
 * Outer JSON level that nests one Impresion under the key impresion.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

public class Mensajeria {

    public Impresion impresion;

}
