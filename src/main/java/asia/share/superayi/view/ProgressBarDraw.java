/*
 * Draws a two-ended bar: gray circles at both ends joined by a thinner gray band, a marker image
 * over the end chosen by progressBarDrawEnum, and one title below each end. The selected side's
 * title is red. Sizes scale with the height taken in onMeasure. Horizontal insets come from each
 * title's measured width. onDraw measures and lays out both titles, so setProgressBarTitles must
 * supply them before the view is first drawn.
 */
package asia.share.superayi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import asia.share.superayi.R;

public class ProgressBarDraw extends View {

    /**
     * A null value takes the highEnd branch for the image and its position, but leaves both titles
     * black.
     */
    public enum ProgressBarDrawEnum {
        partTime,
        highEnd,
    }

    Paint grayPaint;//定义画笔

    TextPaint blackPaint;
    TextPaint redPaint;

    float width;//宽
    float height;//高

    float marginTop = 0;

    String titile1;
    String titile2;

    ProgressBarDrawEnum progressBarDrawEnum;

    public ProgressBarDraw(Context context) {
        super(context);
        initPaint();
    }

    public ProgressBarDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化画笔
        initPaint();
    }

    public ProgressBarDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setProgressBarTitles(String titile1, String titile2) {
        this.titile1 = titile1;
        this.titile2 = titile2;
        invalidate();
    }

    public void setProgressBarDrawEnum(ProgressBarDrawEnum progressBarDrawEnum) {
        this.progressBarDrawEnum = progressBarDrawEnum;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        setMeasuredDimension((int) width, (int) height);

        // Text is 12% of the height; a 200 px view gets 24 px text.
        blackPaint.setTextSize(height * .12f);
        redPaint.setTextSize(height * .12f);
        invalidate();
    }

    public void initPaint() {
        grayPaint = new Paint();
        grayPaint.setColor(Color.rgb(239, 239, 239));
        grayPaint.setAntiAlias(true);

        blackPaint = new TextPaint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);

        redPaint = new TextPaint();
        redPaint.setColor(Color.RED);
        redPaint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: height 200 gives radius 16, a 48 px marker (w_h) and marginTop (200 - 35.2) / 3
        // ≈ 54.9.
        float radius = height * 0.08f;

        int w_h = (int) (radius * 3);

        // A quarter of each title's width insets that end of the bar; an 80 px title gives a 20 px
        // inset.
        int margin1 = getStringWidth(titile1) / 4;
        int margin2 = getStringWidth(titile2) / 4;


        marginTop = (height - radius * 2.2f) / 3;

        canvas.drawCircle(margin1 + radius, marginTop + radius, radius, grayPaint);


        // The band runs between the circle centres, from 30% to 70% of the diameter below
        // marginTop. That makes it 0.4 diameters thick and centred on the circles.
        canvas.drawRect(margin1 + radius, 2 * radius * 0.3f + marginTop,
                width - radius - margin2, 2 * radius * 0.7f + marginTop, grayPaint);

        canvas.drawCircle(width - radius - margin2, marginTop + radius, radius, grayPaint);

        Bitmap b_point = BitmapFactory.decodeResource(this.getResources(),
                progressBarDrawEnum == ProgressBarDrawEnum.partTime ? R.drawable.progress1 : R.drawable.progress2);

        Bitmap imgPonit = Bitmap.createScaledBitmap(b_point, w_h,
                w_h, false);

        // partTime puts the marker near the left end; otherwise it sits 1.8 radii left of the
        // right inset. The marker's top is half a radius above the circles.
        canvas.drawBitmap(imgPonit,
                progressBarDrawEnum == ProgressBarDrawEnum.partTime ? margin1 / 1.5f : width - margin2 - radius * 1.8f,
                marginTop - radius / 2, null);

        imgPonit.recycle();
        b_point.recycle();

        // Layout width is fixed at 240 px, so longer titles wrap onto more lines.
        StaticLayout sl1 = new StaticLayout(titile1,
                progressBarDrawEnum == ProgressBarDrawEnum.partTime ? redPaint : blackPaint,
                240, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        // Moves the origin 3.5 radii below the circles' top, with the first title at margin1 /
        // 1.5.
        canvas.translate(margin1 / 1.5f, marginTop + radius * 3.5f);

        sl1.draw(canvas);

        StaticLayout sl2 = new StaticLayout(titile2,
                progressBarDrawEnum == ProgressBarDrawEnum.highEnd ? redPaint : blackPaint,
                240, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        // Translations add up, so the second title starts at margin1 / 1.5 + width - radius - 2.5
        // * margin2, on the same row as the first.
        canvas.translate(width - radius - 2.5f * margin2, 0);

        sl2.draw(canvas);
    }

    private int getStringWidth(String str) {
        // Measured with blackPaint only. redPaint gets the same text size in onMeasure, so the
        // width holds for either colour.
        return (int) blackPaint.measureText(str);
    }

}
