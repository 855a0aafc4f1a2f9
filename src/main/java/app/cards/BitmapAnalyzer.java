/*
 * Measures how much of a bitmap is transparent by copying its pixel bytes and counting the zero
 * ones.
 */
package app.cards;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public abstract class BitmapAnalyzer {
    public static float transparentRatio(Bitmap bmp) {
        if(bmp == null) {
            return 0f;
        }
        float ratio=0;
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getHeight() * bmp.getRowBytes());
        bmp.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();
        int size=bytes.length;
        int transBytes=0;
        for(byte b:bytes) if(b==0x00)transBytes++;
        // Zero bytes divided by all bytes; for example, 25 zero bytes out of 100 gives 0.25, and a
        // null bitmap gives 0.
        ratio=(float)transBytes/size;
        return ratio;
    }
}
