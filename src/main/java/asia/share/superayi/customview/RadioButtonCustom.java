/*
 * A radio button that resizes its top compound drawable to a square on every measure pass, so the
 * icon scales with the button's measured height. The constructors only store the context; all
 * drawable work runs from onMeasure through initView.
 */
package asia.share.superayi.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioButtonCustom extends RadioButton {
    Context context;
    Drawable drawableTop;

    public RadioButtonCustom(Context context) {
        super(context);
        this.context = context;
    }

    public RadioButtonCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public RadioButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable, and a button without one is left
     * unchanged. Passing null for the other sides clears any left, right or bottom drawables.
     */
    void initView(int width, int height) {
        drawableTop = getCompoundDrawables()[1];
        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, width, height);
            super.setCompoundDrawables(null, drawableTop, null, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Scale the top drawable to a square of 55% of the measured height
        int height = (int) (getMeasuredHeight() * 0.55f);
        // For example, a measured height of 100 pixels gives a 55 by 55 icon.
        initView(height, height);
    }
}
