package com.bixolon.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Set;

/**
 * Stand-in for the Bixolon Bluetooth printer SDK (a device that is not here), with its card reader.
 * It posts to the app's Handler what 1 (connection state in arg1: 0 none, 1 connecting, 2 connected),
 * 2 (arg1 30: card reader on; arg1 23: a card, its tracks in the data), 7 (the paired devices, null
 * when none) and 8 (printed); what it prints goes onto its paper.
 */
public class BixolonPrinter {

    public static final String KEY_TRACK1 = "track1";
    public static final String KEY_TRACK2 = "track2";

    /** The printer that the app opened last: a test swipes cards on it. */
    public static BixolonPrinter last;

    public final StringBuilder paper = new StringBuilder();
    private final Handler handler;

    public BixolonPrinter(Context context, Handler handler, Looper looper) {
        this.handler = handler;
        last = this;
    }

    public void findBluetoothPrinters() {
        Set<BluetoothDevice> paired = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        handler.obtainMessage(7, paired.isEmpty() ? null : paired).sendToTarget();
    }

    public void connect(String address) {
        handler.obtainMessage(1, 1, 0).sendToTarget();
        boolean found = false;
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            found |= device.getAddress().equals(address);
        }
        handler.obtainMessage(1, found ? 2 : 0, 0).sendToTarget();
    }

    public void disconnect() {
        handler.obtainMessage(1, 0, 0).sendToTarget();
    }

    /**
     * The font is ignored and nothing reaches the paper, whereas the Bixolon SDK sends a font
     * change to the printer.
     */
    public void setSingleByteFont(int font) {
    }

    public void printText(String text, int alignment, int attribute, int size, boolean getResponse) {
        // Alignment, attribute and size are dropped, so only the bare text reaches the paper; the
        // Bixolon SDK prints with them.
        print(text, getResponse);
    }

    public void print1dBarcode(String data, int barCodeSystem, int alignment, int width, int height, int characterPosition, boolean getResponse) {
        // No barcode is drawn: only the data in brackets reaches the paper, and the other
        // arguments are ignored.
        print("[" + data + "]", getResponse);
    }

    public void lineFeed(int lines, boolean getResponse) {
        print("\n".repeat(lines), getResponse);
    }

    public void getMsrMode() {
        handler.obtainMessage(2, 30, 0).sendToTarget();
    }

    /** A card swiped on the reader. */
    public void swipe(String track1, String track2) {
        Bundle tracks = new Bundle();
        tracks.putByteArray(KEY_TRACK1, track1.getBytes());
        tracks.putByteArray(KEY_TRACK2, track2.getBytes());
        Message msg = handler.obtainMessage(2, 23, 0);
        msg.setData(tracks);
        msg.sendToTarget();
    }

    private void print(String text, boolean getResponse) {
        paper.append(text);
        if (getResponse) {
            handler.obtainMessage(8).sendToTarget();
        }
    }
}
