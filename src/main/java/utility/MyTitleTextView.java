/*
 * Text view that paints its text in layers: a shadow pass, then an outline in strokeColor, then a
 * solid fill in fillColor on top. Colors, stroke width and shadow come from XML attributes read
 * once in initAttributes; setShadowLayer and setColorStrok change them later.
 */
package utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import static ids.TitleAttrs.*;

public class MyTitleTextView extends AppCompatTextView {

    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;


    public MyTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Keeps its own copy of the shadow values because onDraw clears the paint's shadow each frame
     * and must reapply it on the next.
     */
    @Override
    public void setShadowLayer(float sr, float sx, float sy, int c) {
        super.setShadowLayer(sr, sx, sy, c);
        this.shadowRadius = sr;
        this.shadowDx = sx;
        this.shadowDy = sy;
        this.shadowColor = c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This first pass draws with the paint as the previous frame left it, before the layered
        // passes below.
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
        // The stroke pass uses strokeWidth and strokeColor, both 0 unless set by attributes or
        // setColorStrok, so by default this pass leaves no visible outline.
        super.setTextColor(strokeColor);
        super.onDraw(canvas);


        //Fill Paint option
        getPaint().setStyle(Paint.Style.FILL);
        // The fill is drawn last so it covers the inner half of the stroke, leaving the outline
        // visible only around the glyph edges.
        super.setTextColor(fillColor);
        super.onDraw(canvas);
    }

    void initAttributes(AttributeSet attrs) {

        //default attrs
        setLetterSpacing(.015f);

        int defFillStart = Color.parseColor("#43C2F5");
        //default fill color
        fillColor = defFillStart;
        //default Shadow Color
        this.shadowColor = Color.parseColor("#99000000");
        //default Shadow Radius
        this.shadowRadius = 1;
        //default Shadow Dx
        this.shadowDx = 0;
        //default Shadow Dy
        this.shadowDy = 4;


        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, TITLE_ATTRS);

            //fill color
            if (t.hasValue(FILL_COLOR))
                fillColor = t.getColor(FILL_COLOR, defFillStart);

            //stroke color

            if (t.hasValue(STROKE_COLOR))
                strokeColor = t.getColor(STROKE_COLOR, defFillStart);

            //stroke width

            if (t.hasValue(STROKE_WIDTH))
                strokeWidth = t.getInteger(STROKE_WIDTH, 5);


            // If any shadow attribute is present, the others fall back to radius 1, dx 0, dy 5 and
            // color 0 instead of the defaults above. Setting only a radius therefore gives a
            // transparent shadow offset by 5.
            if (t.hasValue(SHADOW_RADIUS)
                    || t.hasValue(SHADOW_DX)
                    || t.hasValue(SHADOW_DY)
                    || t.hasValue(SHADOW_COLOR)) {
                this.shadowRadius = t.getFloat(SHADOW_RADIUS, 1);
                this.shadowDx = t.getFloat(SHADOW_DX, 0);
                this.shadowDy = t.getFloat(SHADOW_DY, 5);
                this.shadowColor = t.getColor(SHADOW_COLOR, 0);
            }

            //recycling the attributes

            t.recycle();

        }
    }

    /**
     * Only stores the color; it shows the next time the view is drawn.
     */
    public void setColorStrok(int c)
    {
        strokeColor = c;
    }


    //for Stroke
    private int strokeWidth;
    private int strokeColor;
    private int fillColor;
}
