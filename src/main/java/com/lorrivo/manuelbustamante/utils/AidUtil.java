/*
 * Single shared client for a printer service reached over a bound AIDL interface.
 * connectPrinterService only starts an asynchronous bind. Until onServiceConnected runs, and again
 * after a disconnect, every print, drawer or display call is logged and dropped, not queued. Each
 * public method passes its remote call as a lambda to send, which supplies the current service and
 * absorbs RemoteException.
 */
package com.lorrivo.manuelbustamante.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import woyou.aidlservice.jiuiv5.IPrinterService;

/**
 * The Sunmi T1's built-in printer service: its printer, cash drawer and customer display.
 */
public class AidUtil {

    private static final String TAG = "AidUtil";
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    /**
     * Created eagerly with the class, so every caller shares one connection.
     */
    private static final AidUtil instance = new AidUtil();

    /**
     * Set and cleared by the ServiceConnection callbacks, which run on the main thread; null means
     * not bound yet, or lost.
     */
    private IPrinterService printerService;

    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            printerService = (IPrinterService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            printerService = null;
        }
    };

    /**
     * Lets the null check and the RemoteException handling live once in send instead of in every
     * public method.
     */
    private interface ServiceCall {
        void call(IPrinterService service) throws RemoteException;
    }

    public static AidUtil getInstance() {
        return instance;
    }

    public void connectPrinterService(Context context) {
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(IPrinterService.class.getName());
        // The application context keeps the binding alive beyond any one activity. The explicit
        // package is needed because Android refuses implicit service intents. BIND_AUTO_CREATE
        // starts the service if it is not running.
        context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    public void initPrinter() {
        send(service -> service.printerInit());
    }

    public void printText(String content, float size, boolean isBold, boolean isUnderLine) {
        send(service -> service.printText(content, size, isBold, isUnderLine));
    }

    /**
     * Opens the cash drawer.
     */
    public void AbrirCaja() {
        send(service -> service.openDrawer());
    }

    /**
     * Shows the text on the customer display.
     */
    public void printTextLCD(String text) {
        send(service -> service.showLcdText(text));
    }

    private void send(ServiceCall serviceCall) {
        // A call made before the bind completes, e.g. straight after startup, is dropped here with
        // only a debug log.
        if (printerService == null) {
            Log.d(TAG, "printer service not connected");
            return;
        }
        try {
            serviceCall.call(printerService);
        } catch (RemoteException e) {
            // A failed remote call is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
