/*
 * Draws a receipt onto a white ARGB bitmap that is always 1200 pixels tall and as wide as the
 * value given to initCanvas. It records in bottom the lowest point any drawing reached, so
 * getCanvasImage can cut off the unused white space. initCanvas must run before any draw call,
 * because canvas and bitmap stay null until then, and one of the initPaint methods picks the style
 * used by later draws.
 */
package com.quariro.bedayasystem.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/** Draws a Bluetooth receipt on a white canvas; getCanvasImage() gives it cropped below the last drawing. */
public class PrintGraphics {

    private static final int HEIGHT = 1200;

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint = new Paint();
    private int width;
    private float bottom;

    public PrintGraphics() {
    }

    public void initCanvas(int width) {
        this.width = width;
        bitmap = Bitmap.createBitmap(width, HEIGHT, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        bottom = 0;
    }

    public int getWidth() {
        return width;
    }

    public void initPaintImage() {
        paint = new Paint();
    }

    public void initPaint() {
        paint = textPaint(24, false);
    }

    public void initPaint2() {
        paint = textPaint(30, true);
    }

    public void initPaint3() {
        paint = textPaint(26, false);
    }

    public void initPaint4() {
        paint = textPaint(36, true);
    }

    public void drawImage(float x, float y, Context context, int drawableRes) {
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        if (image == null) {
            return;
        }
        canvas.drawBitmap(image, x, y, paint);
        // Marks the image's lower edge. The image's width is not checked against the canvas, so
        // anything beyond it is clipped.
        mark(y + image.getHeight());
    }

    public void drawText(float x, float y, String text) {
        canvas.drawText(text, x, y, paint);
        // y is the text baseline, so the glyphs reach paint.descent() below it, and that point is
        // what gets marked.
        mark(y + paint.descent());
    }

    public void drawTextCenter(String text, int y) {
        // Centres by measured width. With a canvas width of 384 and text measuring 100, x = (384 -
        // 100) / 2 = 142.
        drawText((width - paint.measureText(text)) / 2, y, text);
    }

    public void drawTextRight(String text, int y) {
        drawText(width - paint.measureText(text) - 5, y, text);
    }

    public Bitmap getCanvasImage() {
        // Crops 10 pixels below the lowest mark and clamps the height to between 1 and 1200. For
        // example, a bottom of 310.4 gives 321 rows, and an untouched canvas gives 10.
        int height = Math.max(1, Math.min(HEIGHT, (int) Math.ceil(bottom) + 10));
        return Bitmap.createBitmap(bitmap, 0, 0, width, height);
    }

    private void mark(float y) {
        bottom = Math.max(bottom, y);
    }

    private static Paint textPaint(float size, boolean bold) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(size);
        if (bold) {
            p.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return p;
    }
}
