package com.starmicronics.starioextension;

import android.graphics.Bitmap;

/**
 * Stand-in for the Star printer SDK (a device that is not here): builds Star commands.
 */
public interface ICommandBuilder {

    enum PeripheralChannel { No1, No2 }

    enum CutPaperAction { PartialCutWithFeed }

    void append(byte[] data);

    void appendCutPaper(CutPaperAction action);

    void appendBitmap(Bitmap bitmap, int width, boolean bothScale);

    void appendPeripheral(PeripheralChannel channel);

    byte[] getCommands();
}
