package sunmi.ds.callback;

/**
 * Stand-in for the Sunmi dual-screen SDK (a second screen that is not here).
 */
public interface IConnectionCallback {

    enum ConnState { AIDL_CONN, VICE_SERVICE_CONN, VICE_APP_CONN }

    void onDisConnect();

    void onConnected(ConnState connState);
}
