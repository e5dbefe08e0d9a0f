/*
 * Mutable ticket filled in with setters before PrinterFunctions.createFontStyleData reads its text
 * and cut flag. includeCut starts false, so a request gets no cut unless asked, and printData
 * starts null.
 */
package com.lorrivo.manuelbustamante.starprint;

/**
 * A ticket to print on the Star printer.
 */
public class PrintDataRequest {

    private String printData;
    private String paperSize;
    private boolean includeCut;

    public String getPrintData() {
        return printData;
    }

    public void setPrintData(String printData) {
        this.printData = printData;
    }

    public void setPaperSize(String paperSize) {
        this.paperSize = paperSize;
    }

    public boolean isIncludeCut() {
        return includeCut;
    }

    public void setIncludeCut(boolean includeCut) {
        this.includeCut = includeCut;
    }
}
