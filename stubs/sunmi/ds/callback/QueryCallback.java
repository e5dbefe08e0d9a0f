package sunmi.ds.callback;

import sunmi.ds.data.DSData;

/**
 * Stand-in for the Sunmi dual-screen SDK (a second screen that is not here).
 */
public interface QueryCallback {

    void onReceiveData(DSData dsData);
}
