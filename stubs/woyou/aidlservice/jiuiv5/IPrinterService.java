package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

/**
 * Stand-in for the Sunmi T1's built-in printer service (a device that is not here): its binder
 * interface, with the calls that AidUtil makes.
 */
public interface IPrinterService {

    void printerInit() throws RemoteException;

    void printText(String text, float size, boolean bold, boolean underline) throws RemoteException;

    void openDrawer() throws RemoteException;

    void showLcdText(String text) throws RemoteException;
}
