package com.starmicronics.starioextension;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Star printer SDK (a device that is not here): its command builder, which makes
 * Star line mode commands (ESC d cut, BEL/SUB drawer kick, ESC * r raster images).
 */
public class StarIoExt {

    public enum Emulation { StarLine, StarGraphic }

    public static ICommandBuilder createCommandBuilder(Emulation emulation) {
        // The emulation argument is ignored, so StarLine and StarGraphic get the same builder,
        // unlike the Star SDK, whose commands depend on it.
        return new ICommandBuilder() {
            private final ByteArrayOutputStream commands = new ByteArrayOutputStream();

            @Override
            public void append(byte[] data) {
                commands.write(data, 0, data.length);
            }

            @Override
            public void appendCutPaper(CutPaperAction action) {
                append(new byte[]{0x1b, 'd', 3});
            }

            @Override
            public void appendBitmap(Bitmap bitmap, int width, boolean bothScale) {
                int height = bothScale ? bitmap.getHeight() * width / bitmap.getWidth() : bitmap.getHeight();
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
                int lineBytes = (width + 7) / 8;
                append(new byte[]{0x1b, '*', 'r', 'A'});
                for (int y = 0; y < height; y++) {
                    byte[] line = new byte[lineBytes];
                    for (int x = 0; x < width; x++) {
                        if (Color.red(scaled.getPixel(x, y)) < 128) {
                            line[x / 8] |= (byte) (0x80 >> (x % 8));
                        }
                    }
                    append(new byte[]{'b', (byte) lineBytes, (byte) (lineBytes >> 8)});
                    append(line);
                }
                append(new byte[]{0x1b, '*', 'r', 'B'});
            }

            @Override
            public void appendPeripheral(PeripheralChannel channel) {
                append(new byte[]{channel == PeripheralChannel.No1 ? (byte) 0x07 : (byte) 0x1a});
            }

            @Override
            public byte[] getCommands() {
                return commands.toByteArray();
            }
        };
    }
}
