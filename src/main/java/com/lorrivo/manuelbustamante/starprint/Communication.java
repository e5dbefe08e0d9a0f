/*
 * Result codes for talking to a Star printer, one per step that can fail; the portsearch subclass
 * adds a callback that reports them.
 */
package com.lorrivo.manuelbustamante.starprint;

public class Communication {

    /**
     * How sending commands to the Star printer ended.
     */
    public enum Result {
        Success,
        ErrorUnknown,
        ErrorOpenPort,
        ErrorBeginCheckedBlock,
        ErrorEndCheckedBlock,
        ErrorReadPort,
        ErrorWritePort
    }
}
