/*
 * Keeps the chosen Star printer in its own private preferences file: port name, port settings and
 * emulation name. SearchPortActivity writes it, and printing code reads it back. Each getter has a
 * default, so none returns null.
 */
package com.lorrivo.manuelbustamante.starprint.portsearch;

import android.content.Context;
import android.content.SharedPreferences;

import com.starmicronics.starioextension.StarIoExt;

/**
 * The Star printer chosen in the port search; no port until one is chosen.
 */
public class PrinterSetting {

    private static final String FILE_NAME = "printer_setting";
    private static final String PORT_NAME = "portName";
    private static final String PORT_SETTINGS = "portSettings";
    private static final String EMULATION = "emulation";

    private final SharedPreferences prefs;

    public PrinterSetting(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * All three keys go in one edit, so a reader never sees a new port with an old emulation;
     * apply() updates memory at once and writes to disk later, and the emulation is stored by
     * constant name for valueOf to rebuild.
     */
    public void write(String portName, String portSettings, StarIoExt.Emulation emulation) {
        prefs.edit()
                .putString(PORT_NAME, portName)
                .putString(PORT_SETTINGS, portSettings)
                .putString(EMULATION, emulation.name())
                .apply();
    }

    public String getPortName() {
        return prefs.getString(PORT_NAME, "");
    }

    public String getPortSettings() {
        return prefs.getString(PORT_SETTINGS, "");
    }

    public StarIoExt.Emulation getEmulation() {
        // Defaults to StarLine when nothing is stored; a stored name that is not an Emulation
        // constant makes valueOf throw IllegalArgumentException.
        return StarIoExt.Emulation.valueOf(prefs.getString(EMULATION, StarIoExt.Emulation.StarLine.name()));
    }
}
