/*
 * The factory returns a lambda that lays text out in a monospace font, wrapped at paperSize
 * pixels, and paints it in the default black on a white bitmap that wide.
 */
package com.lorrivo.manuelbustamante.starprint.localizereceipts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Draws a receipt's text as an image as wide as the paper, for printers that print images only.
 */
public interface ILocalizeReceipts {

    Bitmap createReceiptImage(String text);

    static ILocalizeReceipts createLocalizeReceipts(int language, int paperSize) {
        return text -> {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(Typeface.MONOSPACE);
            // Text size follows width: 576-pixel paper gives 24-pixel text, so a line holds about
            // the same number of monospace characters at any width.
            paint.setTextSize(paperSize / 24f);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, paperSize).build();
            // Height is the laid-out text height, at least 1 because Bitmap.createBitmap throws on
            // a zero height, which a layout of nothing could give.
            Bitmap bitmap = Bitmap.createBitmap(paperSize, Math.max(layout.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new ARGB_8888 bitmap is transparent; white is painted first so the text sits on an
            // opaque background.
            canvas.drawColor(Color.WHITE);
            layout.draw(canvas);
            return bitmap;
        };
    }
}
