package sunmi.ds.callback;

/**
 * Stand-in for the Sunmi dual-screen SDK (a second screen that is not here).
 */
public interface ISendCallback {

    void onSendSuccess(long taskId);

    void onSendFail(int errorCode, String errorMessage);

    void onSendProcess(long totalSize, long sendSize);
}
