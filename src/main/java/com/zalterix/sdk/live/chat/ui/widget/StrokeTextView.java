/*
 * Draws outlined text by rendering the same text twice in one onDraw: first with the outer color
 * and a stroked paint, then with the inner color and no stroke on top of it. The constructor reads
 * innerColor and outerColor from XML attributes, fixes the stroke at 1dp and applies a typeface
 * loaded from assets. It then looks up TextView's private current-color field by reflection. Each
 * pass writes its color into that field as well as into the shared paint, because TextView's own
 * drawing takes its color from that field rather than from the paint.
 */
package com.zalterix.sdk.live.chat.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zalterix.sdk.live.chat.R;
import com.zalterix.sdk.live.chat.controller.CommonUtil;

import java.lang.reflect.Field;

/**
 * Description : 描边TextView
 */

public class StrokeTextView extends AppCompatTextView {

    // 是否使用描边
    private boolean useStroke = true;
    // 内部颜色
    private int innerColor;
    // 外部颜色
    private int outerColor;
    // 描边宽度
    private int strokeWidth;

    /**
     * The TextView's own paint from getPaint(), so stroke and style changes made here change what
     * super.onDraw draws.
     */
    private TextPaint mTextPaint;
    private Field textColorField;
    private static final String TAG = StrokeTextView.class.getSimpleName();
    private Context context;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        this.context = context;
        initData(attrs);
        initTextColorField();
    }

    /**
     * 初始化数据
     */
    private void initData(AttributeSet attrs) {
        // 描边宽度
        strokeWidth = CommonUtil.dip2px(context, 1.0F);
        // 获取TextView初始画笔
        mTextPaint = getPaint();
        // 获取自定义属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);

        // 内（外）部颜色
        innerColor = typedArray.getColor(R.styleable.StrokeTextView_innerColor, Color.BLACK);
        // 描边颜色
        outerColor = typedArray.getColor(R.styleable.StrokeTextView_outerColor, Color.BLACK);

        // 一定要回收TypeArray对象
        typedArray.recycle();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"font_gift.ttf");
        this.setTypeface(typeface);
    }

    /**
     * 获取反射字段
     */
    private void initTextColorField() {
        try {
            // Resolved once per view; if the lookup fails the field stays null, both passes keep
            // the text color already set on the view, and only the stroke width differs between
            // them.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 重写绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the stroked pass is drawn first so the unstroked inner pass covers
        // its middle, leaving only the outer edge of each glyph in outerColor.
        if (useStroke) {
            // 外部
            // 设置外部颜色
            setTextColorUseReflection(outerColor);
            // 设置外部边框
            mTextPaint.setStrokeWidth(strokeWidth);
            // 设置外部模式
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            //画描边
            super.onDraw(canvas);

            // 内部
            // 设置内部颜色
            setTextColorUseReflection(innerColor);
            // 设置内部边框
            mTextPaint.setStrokeWidth(0);
            // 设置内部模式
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        //画文字
        super.onDraw(canvas);
    }

    /**
     * 反射方法设置颜色
     */
    private void setTextColorUseReflection(int color) {
        // Writing the field directly instead of calling setTextColor keeps drawing from scheduling
        // another invalidate of the view.
        if (textColorField != null) {
            try {
                textColorField.set(this, color);
                mTextPaint.setColor(color);
            } catch (IllegalAccessException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }
}
