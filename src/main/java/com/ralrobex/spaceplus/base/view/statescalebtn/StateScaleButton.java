/*
 * Shrinks the button while pressed and lifts its bottom margin above the system's bottom inset.
 * The constructors install the touch and insets listeners before reading attributes; the insets
 * listener fires later during window inset dispatch, so by then parseAttrs has stored the scale
 * factor and the XML bottom margin. Each inset pass rebuilds the margin from that stored origin,
 * so repeated passes do not add up.
 */
package com.ralrobex.spaceplus.base.view.statescalebtn;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.ralrobex.base.R;

/**
 * NOTES:不要修改初始值，代码会把android:layout_marginBottom值修改
 */
public class StateScaleButton extends AppCompatButton implements View.OnTouchListener {

    private int navigationBarHeight;
    private float mScaleFactor = 0.96f;
    /**
     * The layout_marginBottom from XML, read once; it stays 0 with the Context-only constructor,
     * which skips parseAttrs.
     */
    private int originMarginBottom;

    public StateScaleButton(Context context) {
        super(context);
        init();
    }

    public StateScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        parseAttrs(context, attrs);

    }

    public StateScaleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        parseAttrs(context, attrs);

    }


    private void init() {

        setOnTouchListener(this);
        setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                navigationBarHeight = insets.getSystemWindowInsetBottom();
                resetLayout();

                return insets;
            }
        });

    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Base_State_Scale_Button);
        if (ta == null) {
            return;
        }
        int attrCount = ta.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = ta.getIndex(i);
            // Only the scalefactor attribute is read; without it, 0.96 stays.
            if (attr == R.styleable.Base_State_Scale_Button_scalefactor) {
                mScaleFactor = ta.getFloat(attr, mScaleFactor);
            }
        }
        ta.recycle();
        int[] attrsArray = new int[]{
                android.R.attr.layout_marginBottom
        };
        TypedArray typedArray = context.obtainStyledAttributes(attrs, attrsArray);
        // Offset in pixels, defaulting to 0 when the attribute is absent.
        originMarginBottom = typedArray.getDimensionPixelOffset(0, 0);
        typedArray.recycle();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction() ;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                setScaleX(mScaleFactor);
                setScaleY(mScaleFactor);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Release, cancel and outside touches restore full size, then fall through to the
            // break shared with ACTION_MOVE.
            case MotionEvent.ACTION_OUTSIDE:
                setScaleX(1f);
                setScaleY(1f);
            case MotionEvent.ACTION_MOVE:
                break;

            default:

        }
        // Returning false leaves the event to the button's own handling, so clicks still fire.
        return false;
    }

    public void resetLayout() {
        // The cast assumes the parent is a RelativeLayout; e.g. a 16 px XML margin with a 48 px
        // inset gives a 64 px margin.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) getLayoutParams();
        p.bottomMargin = originMarginBottom + navigationBarHeight;

    }
}
