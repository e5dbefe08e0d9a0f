/*
 * Turns a ticket into Star command bytes in one of two ways: as text for the printer's own font,
 * or as an image drawn by an ILocalizeReceipts. Each call uses a fresh command builder and only
 * returns the bytes; sending them is left to the caller.
 */
package com.lorrivo.manuelbustamante.starprint.portsearch;

import android.content.res.Resources;

import com.lorrivo.manuelbustamante.starprint.PrintDataRequest;
import com.lorrivo.manuelbustamante.starprint.localizereceipts.ILocalizeReceipts;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.nio.charset.Charset;

/**
 * Star printer commands for a ticket.
 */
public class PrinterFunctions {

    /**
     * The ticket as text in the printer's font, cut at its end when asked.
     */
    public static byte[] createFontStyleData(StarIoExt.Emulation emulation, PrintDataRequest printDataRequest) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        // Encoded as windows-1252, so accented letters such as ñ take one byte each; characters
        // outside that charset become the encoder's replacement byte, and a null print text throws
        // here.
        builder.append(printDataRequest.getPrintData().getBytes(Charset.forName("windows-1252")));
        if (printDataRequest.isIncludeCut()) {
            // Without includeCut the ticket ends with no cut command at all.
            builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        }
        return builder.getCommands();
    }

    /**
     * The ticket drawn as an image of the given width, then cut.
     */
    public static byte[] createScaleRasterReceiptData(StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, Resources resources, int width, boolean bothScale, String printData) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);
        // The image comes from rendering printData and is appended at the given width; this path
        // always cuts, unlike the text path.
        builder.appendBitmap(localizeReceipts.createReceiptImage(printData), width, bothScale);
        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
        return builder.getCommands();
    }
}
