package com.starmicronics.starioextension;

/**
 * Stand-in for the Star printer SDK (a device that is not here): hears the barcode reader and accessories.
 */
public interface StarIoExtManagerListener {

    void onBarcodeDataReceive(byte[] data);

    void onBarcodeReaderImpossible();

    void onBarcodeReaderConnect();

    void onBarcodeReaderDisconnect();

    void onAccessoryConnectSuccess();

    void onAccessoryConnectFailure();

    void onAccessoryDisconnect();
}
