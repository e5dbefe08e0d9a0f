/*
 * Application class whose onCreate starts binding the AidUtil printer service once per process, so
 * activities can print later; it also carries an isAidl flag.
 */
package com.lorrivo.manuelbustamante.mbmoviltab;

import android.app.Application;

import com.lorrivo.manuelbustamante.utils.AidUtil;

public class BaseApp extends Application {

    private boolean isAidl;

    @Override
    public void onCreate() {
        super.onCreate();
        AidUtil.getInstance().connectPrinterService(this);
    }

    public boolean isAidl() {
        return isAidl;
    }

    public void setAidl(boolean aidl) {
        isAidl = aidl;
    }
}
