// Stand-in for com.idphoto.FaceModule (a native face detector for phones only): it finds no face geometry, so it
// reports one face for any picture and works out the seven environment scores (0 best, 100 worst) from the pixels.
package com.idphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FaceModule {
    private static final int GRID = 64;
    private static final AtomicLong NEXT_HANDLE = new AtomicLong();
    private final Map<Long, int[]> results = new ConcurrentHashMap<>();

    /** Returns a handle (never 0) for the calls below. */
    public long LQ_Init(Context context) {
        long handle = NEXT_HANDLE.incrementAndGet();
        results.put(handle, new int[7]);
        return handle;
    }

    /** Scores the picture under this handle (the picture may be recycled afterwards) and answers one face. */
    public int LQ_GetFaceNumber(long handle, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || !results.containsKey(handle)) return 0;
        results.put(handle, score(bitmap));
        return 1;
    }

    /** Face pose, eye gaze, eyes level, shoulders level, light amount, light evenness, clothing contrast. */
    public int[] LQ_GetEnvironment(long handle) {
        int[] r = results.get(handle);
        return r == null ? new int[7] : r.clone();
    }

    public void LQ_Uninit(long handle) {
        results.remove(handle);
    }

    private static int[] score(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float[][] lum = new float[GRID][GRID];
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                int c = bitmap.getPixel(x * w / GRID, y * h / GRID);
                lum[y][x] = 0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c);
            }
        }
        int[] r = new int[7];
        // geometry from left/right mirror differences of the face, eye and shoulder bands
        r[0] = clamp(asymmetry(lum, 10, 45) * 100 / 64);
        r[1] = clamp(asymmetry(lum, 18, 28) * 100 / 80);
        r[2] = clamp(asymmetry(lum, 18, 28) * 100 / 72);
        r[3] = clamp(asymmetry(lum, 48, 60) * 100 / 128);
        float all = mean(lum, 0, GRID, 0, GRID);
        r[4] = clamp(Math.abs(all - 150) * 100 / 150);
        r[5] = clamp(Math.abs(mean(lum, 0, GRID, 0, GRID / 2) - mean(lum, 0, GRID, GRID / 2, GRID)) * 100 / 96);
        // clothing (bottom band) against the background (top corners)
        float background = (mean(lum, 0, 12, 0, 12) + mean(lum, 0, 12, GRID - 12, GRID)) / 2;
        r[6] = clamp(100 - Math.abs(mean(lum, 48, GRID, 16, GRID - 16) - background) * 100 / 64);
        return r;
    }

    private static float asymmetry(float[][] lum, int fromRow, int toRow) {
        float sum = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < GRID / 2; x++) sum += Math.abs(lum[y][x] - lum[y][GRID - 1 - x]);
        }
        return sum / ((toRow - fromRow) * (GRID / 2));
    }

    private static float mean(float[][] lum, int fromRow, int toRow, int fromCol, int toCol) {
        float sum = 0;
        for (int y = fromRow; y < toRow; y++) {
            for (int x = fromCol; x < toCol; x++) sum += lum[y][x];
        }
        return sum / ((toRow - fromRow) * (toCol - fromCol));
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(100, Math.round(v)));
    }
}
