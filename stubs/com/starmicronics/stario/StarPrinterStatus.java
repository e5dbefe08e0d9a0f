package com.starmicronics.stario;

/**
 * Stand-in for the Star printer SDK (a device that is not here): what the printer reports.
 */
public class StarPrinterStatus {

    public boolean offline;
    public boolean coverOpen;
    public boolean receiptPaperEmpty;
    /** The cash drawer is open. */
    public boolean compulsionSwitch;
}
