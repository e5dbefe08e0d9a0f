package sunmi.ds.callback;

/**
 * Stand-in for the Sunmi dual-screen SDK (a second screen that is not here).
 */
public interface ICheckFileCallback {

    void onCheckFail();

    void onResult(boolean isExist);
}
