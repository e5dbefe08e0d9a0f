package com.starmicronics.stario;

import android.content.Context;

import com.starmicronics.starioextension.StarIoExtManagerListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Star printer SDK (a device that is not here): a Star printer with its cash drawer
 * and barcode reader. The printers attached are those that a test attaches by port name; a port
 * that is open can't be opened again until it is released.
 */
public class StarIOPort {

    private static final Map<String, StarIOPort> attached = new TreeMap<>();

    /** What the printer reports; compulsionSwitch is its drawer, open. */
    public final StarPrinterStatus status = new StarPrinterStatus();
    /** The bytes that the printer received. */
    public final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /** Who hears the printer's barcode reader. */
    public StarIoExtManagerListener barcodeReader;
    private boolean open;

    public static StarIOPort attach(String portName) {
        StarIOPort port = new StarIOPort();
        attached.put(portName, port);
        return port;
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeout, Context context) throws StarIOPortException {
        StarIOPort port = attached.get(portName);
        if (port == null) {
            throw new StarIOPortException("No Star printer at port '" + portName + "'");
        }
        if (port.open) {
            throw new StarIOPortException("Port '" + portName + "' is in use");
        }
        port.open = true;
        return port;
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException {
        port.open = false;
    }

    public static ArrayList<PortInfo> searchPrinter(String target, Context context) throws StarIOPortException {
        ArrayList<PortInfo> found = new ArrayList<>();
        for (String portName : attached.keySet()) {
            if (portName.startsWith(target)) {
                found.add(new PortInfo(portName));
            }
        }
        return found;
    }

    /**
     * Does nothing in this stub; the Star SDK applies this timeout to later checked-block writes.
     */
    public void setEndCheckedBlockTimeoutMillis(int timeout) {
    }

    public StarPrinterStatus retreiveStatus() throws StarIOPortException {
        return status;
    }

    public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        received.write(data, offset, size);
    }

    /** A code scanned on the printer's barcode reader. */
    public void scan(String data) {
        if (barcodeReader != null) {
            barcodeReader.onBarcodeDataReceive(data.getBytes());
        }
    }
}
