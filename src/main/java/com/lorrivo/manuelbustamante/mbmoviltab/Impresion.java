/*
 * Maps a JSON object in which JsonProperty fixes the capitalized Display, Gabeta and Corte keys,
 * while ticket keeps its field name.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Impresion {

    public String ticket;

    @JsonProperty("Display")
    public List<Display> display;

    @JsonProperty("Gabeta")
    public String gabeta;

    @JsonProperty("Corte")
    public String corte;
}
