/*
 * Extends the shared result codes with a callback that receives a success flag and one Result.
 */
package com.lorrivo.manuelbustamante.starprint.portsearch;

public class Communication extends com.lorrivo.manuelbustamante.starprint.Communication {

    public interface SendCallback {
        void onStatus(boolean result, Result communicateResult);
    }
}
