package woyou.aidlservice.jiuiv5;

import android.os.Binder;

/**
 * Stand-in for the Sunmi T1's built-in printer service (a device that is not here): keeps what it
 * printed, how often it opened the cash drawer and what its customer display shows.
 */
public class PrinterService extends Binder implements IPrinterService {

    public final StringBuilder printed = new StringBuilder();
    public float size;
    public boolean bold;
    public int drawerOpened;
    public String lcdText;

    @Override
    public void printerInit() {
        printed.setLength(0);
    }

    @Override
    public void printText(String text, float size, boolean bold, boolean underline) {
        printed.append(text);
        this.size = size;
        this.bold = bold;
    }

    @Override
    public void openDrawer() {
        drawerOpened++;
    }

    @Override
    public void showLcdText(String text) {
        lcdText = text;
    }
}
