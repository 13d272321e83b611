/*
 * Lets the user paint strokes over an alpha mask bitmap and reports the edited mask. setOriginMask
 * keeps an ALPHA_8 copy of the mask and creates two working bitmaps: drawMask holds the original
 * plus the committed strokes, and previewMask, which callers receive, is drawMask plus the latest
 * stroke. Touch points are mapped into mask pixels, and each gesture becomes a Stroke in lines. A
 * finished stroke is baked into drawMask only at the next touch down, while undo drops the last
 * stroke and rebuilds drawMask from the original and the remaining strokes. setOriginMask must run
 * before touches do any drawing.
 */
package com.cymezo.idPhotoVerify.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.cymezo.idPhotoVerify.util.DensityHelper;

import java.util.LinkedList;

public class MaskPainterView extends View {
    private static final float DEFAULT_BRUSH_SIZE = 10;
    private static final int DEFAULT_BRUSH_ALPHA = 255;
    /**
     * Blur radius of the brush edge in dp; it is converted to pixels in filterSize.
     */
    private static final int FILTER_DP = 1;
    private Callback callback;
    private Bitmap originMask;
    private Bitmap drawMask;
    private Bitmap previewMask;
    /**
     * Strokes in the order drawn, oldest first. The last one may still be in progress or not yet
     * drawn onto drawMask.
     */
    private final LinkedList<Stroke> lines;
    private final Paint copyPaint;
    private final Paint clearPaint;
    private int currentBrushAlpha;
    private Canvas drawMaskCanvas;
    private Canvas previewMaskCanvas;
    private float currentBrushSize;
    private Path path;
    private Paint pathPaint;
    private Path outer;
    private float lastX, lastY;
    /**
     * True when the last stroke in lines still has to be drawn onto drawMask. It is set at touch
     * down and touch up, and undo clears it because its rebuild already includes every remaining
     * stroke.
     */
    private boolean drawNewPath = false;
    private Rect org = null;
    private float offsetX, offsetY;
    private boolean touchable = true;
    /**
     * 0 means the view-to-mask mapping has not been computed yet. setOriginMask resets it so the
     * next touch recomputes the mapping for the new mask's size.
     */
    private float scale = 0;
    private final int filterSize;

    public MaskPainterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = new LinkedList<>();
        copyPaint = new Paint();
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        DensityHelper densityHelper = new DensityHelper(context);
        filterSize = densityHelper.dpToPx(FILTER_DP);
        initPathPaint();
    }

    /**
     * Maps view coordinates to mask pixels, computed at the first touch after setOriginMask. A
     * 1000x500 mask in a 500x500 view is wider, so scale is 2, offsetX 0 and offsetY (500 - 250) /
     * 2 = 125; a touch at (100, 200) hits pixel (200, 150).
     */
    private void calculateScale() {
        if (scale == 0) {
            float viewW = getWidth();
            float viewH = getHeight();
            float picW = originMask.getWidth();
            float picH = originMask.getHeight();
            if (picW / picH > viewW / viewH) {
                scale = picW / viewW;
                offsetX = 0;
                offsetY = (viewH - picH / scale) / 2;
            } else {
                scale = picH / viewH;
                offsetX = (viewW - picW / scale) / 2;
                offsetY = 0;
            }
        }
    }

    private void initPathPaint() {
        pathPaint = new Paint();
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        // With SRC the brush replaces the mask alpha under it instead of blending, so painting
        // with a low alpha lowers coverage rather than adding to it.
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        BlurMaskFilter filter = new BlurMaskFilter(filterSize, BlurMaskFilter.Blur.NORMAL);
        pathPaint.setMaskFilter(filter);
        setBrushAlpha(DEFAULT_BRUSH_ALPHA);
        setBrushSize(DEFAULT_BRUSH_SIZE);
    }

    /**
     * With updateDraw set, drawMask is rebuilt from the original mask and every stroke, then
     * copied to the preview. Otherwise the preview is drawMask plus only the last stroke, which
     * keeps each move event cheap. previewMaskCanvas is null only before setOriginMask, and that
     * case is reported through onError.
     */
    private void onMaskChanged(boolean updateDraw) {
        if (previewMaskCanvas == null) {
            if (callback != null) callback.onError();
            return;
        }
        previewMaskCanvas.drawPaint(clearPaint);
        if (updateDraw) {
            drawMaskCanvas.drawPaint(clearPaint);
            drawMaskCanvas.drawBitmap(originMask, 0, 0, copyPaint);
            for (Stroke s : lines) {
                setBrush(s.brushSize, s.brushAlpha);
                drawMaskCanvas.drawPath(s.path, pathPaint);
            }
            previewMaskCanvas.drawBitmap(drawMask, 0, 0, copyPaint);
        } else {
            if (!lines.isEmpty()) {
                previewMaskCanvas.drawBitmap(drawMask, 0, 0, copyPaint);
                Stroke s = lines.getLast();
                setBrush(s.brushSize, s.brushAlpha);
                previewMaskCanvas.drawPath(s.path, pathPaint);
            }
        }
        previewMaskCanvas.drawPath(outer, clearPaint);
        if (callback != null) callback.onMaskChanged(previewMask);
    }

    /**
     * Brush sizes are given in view pixels and scaled into mask pixels, with a floor of 3. For
     * example, size 10 at scale 2 strokes 20 mask pixels, and size 1 at scale 1 still strokes 3.
     */
    private void setBrush(float brushSize, int brushAlpha) {
        float size;
        if (scale != 0) {
            size = brushSize * scale;
        } else {
            size = brushSize;
        }
        size = Math.max(3, size);
        pathPaint.setAlpha(brushAlpha);
        pathPaint.setStrokeWidth(size);
    }

    private void touchDown(float x, float y) {
        // Commits the previous stroke to drawMask at this point, because during its own gesture it
        // was only drawn onto the preview.
        if (!lines.isEmpty() && drawNewPath) {
            Stroke s = lines.getLast();
            setBrush(s.brushSize, s.brushAlpha);
            drawMaskCanvas.drawPath(s.path, pathPaint);
        }
        path = new Path();
        // The stroke captures the current brush size and alpha, so a later brush change leaves the
        // strokes already drawn as they were when replayed.
        lines.add(new Stroke(path, currentBrushSize, currentBrushAlpha));
        drawNewPath = true;

        path.reset();
        path.moveTo(x, y);

        lastX = x;
        lastY = y;
        onMaskChanged(false);
        if (callback != null) {
            callback.onPaintMove(x, y, scale);
        }
    }

    private void touchMove(float x, float y) {
        if (path == null) return;
        // Curves toward the midpoint between the previous and current samples, with the previous
        // sample as the control point, which smooths the line between touch events.
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

        lastX = x;
        lastY = y;
        onMaskChanged(false);
        if (callback != null) {
            callback.onPaintMove(x, y, scale);
        }
    }

    private void touchUp(float x, float y) {
        if (path == null) return;
        path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        // Ends the path exactly at the lift point, which the midpoint curve alone would stop short
        // of.
        path.lineTo(x, y);
        onMaskChanged(false);

        if (callback != null) {
            callback.onDrawLineFinished(lines.isEmpty());
        }
        drawNewPath = true;
    }

    public Bitmap getPreviewMask() {
        return previewMask;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (touchable) {
            if (originMask == null)
            {
                if (callback != null) callback.onError();
                return true;
            }
            calculateScale();
            // Touches in the letterbox margins map to coordinates outside the mask, such as
            // negative values, and those parts of a stroke fall off the bitmap.
            float x = (event.getX() - offsetX) * scale;
            float y = (event.getY() - offsetY) * scale;
            // The action is compared unmasked, so secondary-pointer and cancel actions match no
            // case and are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDown(x, y);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    touchMove(x, y);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    touchUp(x, y);
                    break;
                }
            }
            return true;
        }
        return false;
    }

    public void setBrushAlpha(int brushAlpha) {
        this.currentBrushAlpha = brushAlpha;
    }

    public void setBrushSize(float brushSize) {
        this.currentBrushSize = brushSize;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOriginMask(Bitmap originMask) {
        int width = originMask.getWidth();
        int height = originMask.getHeight();
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = originMask.getWidth();
        rect.top = 0;
        rect.bottom = originMask.getHeight();
        org = rect;
        scale = 0;
        outer = new Path();
        outer.setFillType(Path.FillType.INVERSE_WINDING);
        outer.moveTo(org.left, org.top);
        outer.lineTo(org.left, org.bottom);
        outer.lineTo(org.right, org.bottom);
        outer.lineTo(org.right, org.top);
        outer.close();
        // Only the alpha channel of the supplied bitmap is kept. Because this is a separate copy,
        // later changes to the caller's bitmap do not affect this view.
        this.originMask = originMask.copy(Bitmap.Config.ALPHA_8, false);
        this.drawMask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        drawMaskCanvas = new Canvas(drawMask);
        this.previewMask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        previewMaskCanvas = new Canvas(previewMask);
        onMaskChanged(true);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void undo() {
        if (!lines.isEmpty()) {
            lines.removeLast();
            drawNewPath = false;
            // Clearing drawNewPath first keeps the next touch down from drawing the new last
            // stroke onto drawMask a second time, since the rebuild already contains it.
            onMaskChanged(true);
            if (callback != null) {
                callback.onDrawLineFinished(lines.isEmpty());
            }
        }
    }

    private static class Stroke {
        private final Path path;
        private final float brushSize;
        private final int brushAlpha;

        Stroke(Path path, float brushSize, int brushAlpha) {
            this.path = path;
            this.brushSize = brushSize;
            this.brushAlpha = brushAlpha;
        }
    }

    public interface Callback {
        void onPaintMove(float x, float y, float scale);
        void onMaskChanged(Bitmap previewMask);
        /**
         * The flag passed here is true when no strokes remain in lines.
         */
        void onDrawLineFinished(boolean first);
        void onError();
    }
}
