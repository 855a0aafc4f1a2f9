/*
 * Title text view drawn in layers: a shadow pass, a stroke whose color runs in a vertical
 * gradient, and a fill with a three-color vertical gradient. Colors, stroke width and shadow come
 * from XML attributes in initAttributes or later from setGradientColors and setShadowLayer.
 */
package utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import static ids.TitleAttrs.*;

public class MyTitleTextView1 extends AppCompatTextView {

    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    private int gradientEnd,gradientStart, gradientMid, strokeStartColor, strokeEndColor;


    /**
     * initAttributes is not called here, so every color, the stroke width and the shadow stay 0
     * until setGradientColors or setShadowLayer sets them.
     */
    public MyTitleTextView1(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Setting the Shadow Layer options
        getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        getPaint().setShader(null);
        super.onDraw(canvas);
        //clear the shadow so it won't redraw with the stroke
        getPaint().clearShadowLayer();


        //For Stroke Color and Value
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(strokeWidth);
        // The gradient spans from y 0 down by one text size; CLAMP repeats the end colors beyond
        // that span.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP));
        super.onDraw(canvas);


        //Fill Paint option
        getPaint().setStyle(Paint.Style.FILL);
        // Stops are in the order start, end, mid at 10%, 40% and 90% of the text size, so
        // gradientMid is the bottom color. With the defaults, the color is #43C2F5 down to 40% and
        // then shifts to #2878E3.
        getPaint().setShader(new LinearGradient(0, 0, 0, getTextSize(), new int[]{ gradientStart, gradientEnd, gradientMid }, new float[]{ 0.1f, 0.4f, 0.9f }, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }

    void initAttributes(AttributeSet attrs) {

        //default attrs
        setLetterSpacing(.02f);

        int defFillStart = Color.parseColor("#43C2F5");
        int defFillMid = Color.parseColor("#2878E3");
        //default fill color
        gradientStart = defFillStart;
        gradientMid = defFillMid;
        gradientEnd = defFillStart;
        //default Shadow Color
        this.shadowColor = Color.parseColor("#2C0302");
        //default Shadow Radius
        this.shadowRadius = 1;
        //default Shadow Dx
        this.shadowDx = 0;
        //default Shadow Dy
        this.shadowDy = 4;


        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, TITLE_GRADIENT_ATTRS);

            //fill color
            if (t.hasValue(GRADIENT_START))
                gradientStart = t.getColor(GRADIENT_START, defFillStart);

            if (t.hasValue(GRADIENT_MID))
                gradientMid = t.getColor(GRADIENT_MID, defFillMid);

            if (t.hasValue(GRADIENT_END))
                gradientEnd = t.getColor(GRADIENT_END, defFillStart);

            //stroke colors
            if (t.hasValue(STROKE_START_COLOR))
                 strokeStartColor = t.getColor(STROKE_START_COLOR, defFillStart);

            if (t.hasValue(STROKE_END_COLOR))
                 strokeEndColor = t.getColor(STROKE_END_COLOR, defFillStart);


            //stroke width

            if (t.hasValue(GRADIENT_STROKE_WIDTH))
                strokeWidth = t.getInteger(GRADIENT_STROKE_WIDTH, 5);


            // If any shadow attribute is present, the missing ones take radius 1, dx 0, dy 5 and
            // color 0 rather than the defaults set above.
            if (t.hasValue(GRADIENT_SHADOW_RADIUS)
                    || t.hasValue(GRADIENT_SHADOW_DX)
                    || t.hasValue(GRADIENT_SHADOW_DY)
                    || t.hasValue(GRADIENT_SHADOW_COLOR)) {
                this.shadowRadius = t.getFloat(GRADIENT_SHADOW_RADIUS, 1);
                this.shadowDx = t.getFloat(GRADIENT_SHADOW_DX, 0);
                this.shadowDy = t.getFloat(GRADIENT_SHADOW_DY, 5);
                this.shadowColor = t.getColor(GRADIENT_SHADOW_COLOR, 0);
            }

            //recycling the attributes

            t.recycle();

        }
    }


    /**
     * Kept in fields because onDraw clears the paint's shadow each frame and reapplies it from
     * them.
     */
    @Override
    public void setShadowLayer(float sr, float sx, float sy, int c) {
        super.setShadowLayer(sr, sx, sy, c);
        this.shadowRadius = sr;
        this.shadowDx = sx;
        this.shadowDy = sy;
        this.shadowColor = c;
    }

    public MyTitleTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    //for Stroke
    private int strokeWidth;

    /**
     * Maps ts to the top color, tm to the 40% stop and tl to the bottom stop, then sets both
     * stroke colors and the stroke width; changes show the next time the view is drawn.
     */
    public void setGradientColors(int ts, int tm, int tl, int ss, int se,  int st) {

        gradientMid = tl;
        gradientEnd = tm;
        gradientStart = ts;
        strokeStartColor = ss;
        strokeEndColor = se;
        strokeWidth = st;
    }
}
