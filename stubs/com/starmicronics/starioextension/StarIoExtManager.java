package com.starmicronics.starioextension;

import android.content.Context;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

/**
 * Stand-in for the Star printer SDK (a device that is not here): connects to the printer at its port
 * when one is attached there, and hands the codes scanned on its barcode reader to the listener; it
 * leaves the port free for the app.
 */
public class StarIoExtManager {

    public enum Type { WithBarcodeReader }

    public enum BarcodeReaderStatus { Connect, Disconnect }

    public interface ConnectionCallback {
        void onConnected(boolean result);
    }

    private final String portName;
    private final String portSettings;
    private final int timeout;
    private final Context context;
    private StarIoExtManagerListener listener;
    private BarcodeReaderStatus barcodeReaderStatus = BarcodeReaderStatus.Disconnect;

    public StarIoExtManager(Type type, String portName, String portSettings, int timeout, Context context) {
        this.portName = portName;
        this.portSettings = portSettings;
        this.timeout = timeout;
        this.context = context;
    }

    public void setListener(StarIoExtManagerListener listener) {
        this.listener = listener;
    }

    public BarcodeReaderStatus getBarcodeReaderConnectStatus() {
        return barcodeReaderStatus;
    }

    /**
     * Runs to the end, callbacks included, before returning, while the Star SDK connects in the
     * background and calls back later.
     */
    public void connect(ConnectionCallback callback) {
        try {
            StarIOPort port = StarIOPort.getPort(portName, portSettings, timeout, context);
            port.barcodeReader = listener;
            StarIOPort.releasePort(port);
            barcodeReaderStatus = BarcodeReaderStatus.Connect;
            callback.onConnected(true);
            listener.onBarcodeReaderConnect();
        } catch (StarIOPortException e) {
            callback.onConnected(false);
        }
    }
}
