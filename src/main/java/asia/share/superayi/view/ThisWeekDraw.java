/*
 * Draws one column per ThisWeekDrawData item: a rounded square with the item's content centred in
 * it, and its title below. The part of the title from the full-width "（" onward is drawn in red
 * right after the black part. onMeasure splits the width equally among the items and caches the
 * sizes that onDraw reads. setList requests a layout so these sizes follow the new item count.
 */
package asia.share.superayi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import asia.share.superayi.object.ThisWeekDrawData;

import java.util.ArrayList;
import java.util.List;

public class ThisWeekDraw extends View {

    Paint blackPaint;

    Paint redPaint;

    float width;//宽
    float height;//高

    List<ThisWeekDrawData> list = new ArrayList<>();

    float itemWidth = 0;

    float sideWidth = 0;

    float margin = 0;

    /**
     * Holds the list size as a float for the draw loop. It is set only in setList, so the default
     * empty list draws nothing.
     */
    float count = 0;

    float margin_top = 0;

    public ThisWeekDraw(Context context) {
        super(context);
        initPaint();
    }

    public ThisWeekDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化画笔
        initPaint();
    }

    public ThisWeekDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void initPaint() {

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);
        blackPaint.setTextSize(30);
        blackPaint.setStyle(Paint.Style.STROKE);

        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAntiAlias(true);
        redPaint.setTextSize(30);
    }

    /**
     * Asks for a new measure, so itemWidth and margin follow the new list's size.
     */
    public void setList(List<ThisWeekDrawData> list) {
        this.list = list;

        count = list.size();
        requestLayout();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // Each square is sideWidth wide and high, centred in its column by margin. Example:
            // width 700 with 7 items gives itemWidth 100, sideWidth 70, margin 15, so item 0 spans
            // x 15 to 85.
            RectF rectRound = new RectF(itemWidth * i + margin, margin_top, (itemWidth * (i + 1)) - margin, (margin_top + sideWidth));
            canvas.drawRoundRect(rectRound, 5, 5, blackPaint);

            //先画个数
            String content = list.get(i).getContent();
            // Centres the content horizontally in the square, with its baseline at 60% of the
            // side.
            canvas.drawText(content, (itemWidth * i + margin) + ((sideWidth - getStringWidth(list.get(i).getContent())) / 2), margin_top + sideWidth * .6f, blackPaint);

            //再画文字，如果情况特殊要特殊处理
            String title = list.get(i).getTitle();

            // When either full-width parenthesis is missing, textHandle returns the whole title
            // for both parts. The black call then draws it all, and the equals check below skips
            // the red call.
            String redStr = textHandle(title, title.indexOf("（"), title.length());
            String blackStr = textHandle(title, 0, title.indexOf("（"));
            // The offset centres the full title width, not just the black part, so the black and
            // red parts are centred together. The baseline is 1.5 sides below the top.
            canvas.drawText(blackStr, (itemWidth * i + margin + (sideWidth - getStringWidth(title)) / 2), margin_top + sideWidth * 1.5f, blackPaint);

            if (!redStr.equals(title)) {
                canvas.drawText(redStr, (itemWidth * i + margin + (sideWidth - getStringWidth(title)) / 2) + getStringWidth(blackStr), margin_top + sideWidth * 1.5f, redPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Returns "" for null or empty input. It returns the whole title unless both "（" and "）"
     * occur, and only then the substring between start and end.
     */
    public String textHandle(String title, int start, int end) {
        if (title == null || title.equals("")) {
            return "";
        }
        if (title.indexOf("（") == -1 || title.indexOf("）") == -1) {
            return title;
        }
        return title.substring(start, end);
    }

    private int getStringWidth(String str) {
        return (int) blackPaint.measureText(str);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.width = getMeasuredWidth();
        this.height = getMeasuredHeight();
        setMeasuredDimension((int) width, (int) height);

        itemWidth = width / list.size();
        sideWidth = width * 0.1f;
        // Text is 18% of the height; a 100 px view gets 18 px text.
        blackPaint.setTextSize(height * 0.18f);
        redPaint.setTextSize(height * 0.18f);
        margin = (itemWidth - sideWidth) / 2;

        invalidate();
    }

}
