package utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.ids.ScratchGame;

/**
 * A scratch card. The face set with setImageBitmap lies under an opaque layer that a finger drag
 * wipes away while the view is enabled. onRevealed arrives once per card, posted after reveal()
 * returns, so a listener that reveals other cards finishes before their callbacks run.
 */
public class ScratchImageView extends ImageView {

    public interface RevealListener {
        void onRevealed(ScratchImageView imageView);

        void onScratchStarted(ScratchImageView imageView);

        void onRevealPercentChanged(ScratchImageView imageView, float percent);
    }

    private static final int COVER = 0xFFB4B4B4;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private Bitmap layer;
    private Canvas layerCanvas;
    private int[] pixels;
    private RevealListener listener;
    private boolean revealed;
    private float lastX, lastY;

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setRevealListener(RevealListener listener) {
        this.listener = listener;
    }

    /**
     * Sizes the scratch layer to the card, which may not be measured yet.
     */
    public void setCardSize(int w, int h) {
        w = Math.max(1, w);
        h = Math.max(1, h);
        if (layer == null || layer.getWidth() != w || layer.getHeight() != h) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            pixels = new int[w * h];
            erasePaint.setStrokeWidth(Math.min(w, h) / 4f);
            layer.eraseColor(revealed ? Color.TRANSPARENT : COVER);
        }
        invalidate();
    }

    /**
     * Covers the card again for a new round.
     */
    public void reset() {
        revealed = false;
        if (layer != null) {
            layer.eraseColor(COVER);
        }
        invalidate();
    }

    public void reveal() {
        if (revealed) {
            return;
        }
        revealed = true;
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRevealed(ScratchImageView.this);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null && !revealed) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(layer, null, bounds, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || revealed || layer == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() * layer.getWidth() / getWidth();
        float y = event.getY() * layer.getHeight() / getHeight();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onScratchStarted(this);
            }
            // The card being scratched; the next card touched reveals it in full.
            ScratchGame.highlightId = ScratchGame.lastTag = (String) getTag();
            lastX = x;
            lastY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            layerCanvas.drawLine(lastX, lastY, x, y, erasePaint);
            lastX = x;
            lastY = y;
            invalidate();
            if (listener != null) {
                listener.onRevealPercentChanged(this, clearedFraction());
            }
        }
        return true;
    }

    /**
     * The share of the layer already wiped, 0 to 1.
     */
    private float clearedFraction() {
        int w = layer.getWidth();
        layer.getPixels(pixels, 0, w, 0, 0, w, layer.getHeight());
        int cleared = 0;
        for (int p : pixels) {
            if (Color.alpha(p) == 0) {
                cleared++;
            }
        }
        return cleared / (float) pixels.length;
    }
}
