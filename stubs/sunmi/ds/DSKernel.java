package sunmi.ds;

import android.content.Context;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.callback.QueryCallback;
import sunmi.ds.data.DataPacket;

/**
 * Stand-in for the Sunmi dual-screen SDK: no second screen is attached, so nothing connects or
 * arrives, and every send reports failure through its callback.
 */
public class DSKernel {

    private static final int NO_SCREEN = -1;
    private static final String NO_SCREEN_MESSAGE = "No second screen attached";

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    public static String getDSDPackageName() {
        return "sunmi.dsd";
    }

    /**
     * Nothing connects here and the callback is never called, unlike the Sunmi SDK, which reports
     * the connection to it.
     */
    public void init(Context context, IConnectionCallback callback) {
    }

    public void addReceiveCallback(IReceiveCallback callback) {
    }

    public void removeReceiveCallback(IReceiveCallback callback) {
    }

    public void sendQuery(DataPacket packet, QueryCallback callback) {
        packet.getCallback().onSendFail(NO_SCREEN, NO_SCREEN_MESSAGE);
    }

    public void sendCMD(String packageName, String cmd, long taskId, ISendCallback callback) {
        callback.onSendFail(NO_SCREEN, NO_SCREEN_MESSAGE);
    }

    public void sendFile(String packageName, String path, ISendCallback callback) {
        callback.onSendFail(NO_SCREEN, NO_SCREEN_MESSAGE);
    }
}
