package com.starmicronics.stario;

/**
 * Stand-in for the Star printer SDK (a device that is not here): a port that failed.
 */
public class StarIOPortException extends Exception {

    public StarIOPortException(String message) {
        super(message);
    }
}
