package com.starmicronics.stario;

/**
 * Stand-in for the Star printer SDK (a device that is not here): a port that a search found.
 */
public class PortInfo {

    private final String portName;

    PortInfo(String portName) {
        this.portName = portName;
    }

    public String getPortName() {
        return portName;
    }
}
