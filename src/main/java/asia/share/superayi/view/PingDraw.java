/*
 * Draws a horizontal strip of count equal squares in a rounded outline, centred vertically. The
 * first score squares are filled with a scaled marker image. onMeasure derives the square size and
 * vertical offset, and onDraw reads them. setScore caps the value and redraws.
 */
package asia.share.superayi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import asia.share.superayi.R;

public class PingDraw extends View {
    Paint grayPaint;//定义画笔

    Context context;

    float width;//宽
    float height;//高

    /**
     * Divides the measured width in onMeasure, so it sets both the number of cells and their size.
     */
    int count = 10;//有几个方格

    int score;//打几分

    float squareWH;//小正方形边长

    float centerMar = 0;//边框与控件顶部距离

    public PingDraw(Context context) {
        super(context);
        initPaint();
    }

    public PingDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initPaint();
    }

    public PingDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }



    public void initPaint() {
        grayPaint = new Paint();
        grayPaint.setColor(Color.BLACK);
        grayPaint.setAntiAlias(true);
        grayPaint.setTextSize(30);
        grayPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        squareWH = width / count;//获得小正方形边长
        // Example: width 500, height 100 gives squareWH 50 and centerMar 25, so the strip spans y
        // 25 to 75.
        centerMar = (height - squareWH) / 2;
        int size = (int) Math.max(width, height);
        setMeasuredDimension((int) width, (int) height);
        invalidate();
    }

    public void setScore(int score) {
        // Values above 10 are clamped to 10. Zero or negative values draw no marks because the
        // fill loop does not run.
        this.score = score > 10 ? 10 : score;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制正方形边框
        for (int i = 0; i < count; i++) {
            RectF rectF = new RectF(0, centerMar, width, (squareWH + centerMar));
            canvas.drawRoundRect(rectF, width * 0.01f, width * 0.01f, grayPaint);
            if (i != 0) {
                // Dividers start at i = 1 because the outline supplies the outer edges. Ten cells
                // give nine lines, at x = squareWH through 9 * squareWH.
                canvas.drawLine(i * squareWH, centerMar, i * squareWH, squareWH + centerMar, grayPaint);
            }
        }

        // The marker is decoded and scaled to one cell on every draw.
        Bitmap b_point = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_mark);
        Bitmap imgPonit = Bitmap
                .createScaledBitmap(b_point, (int) squareWH, (int) squareWH,
                        false);
        for (int i = 0; i < score; i++) {
            canvas.drawBitmap(imgPonit, i * squareWH, centerMar, null);
        }

        // Both bitmaps are recycled once drawn, since each onDraw decodes fresh copies.
        imgPonit.recycle();
        b_point.recycle();
        super.onDraw(canvas);
    }

}
