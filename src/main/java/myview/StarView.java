/*
 * Draws five stars in equal cells across the padded width. Each star is drawn first in a base
 * color and then partly overpainted in a fill color, clipped to the share of current that falls on
 * it, so fractional ratings show as partial stars. setCurrentChoose clamps the value to 0..5 and
 * redraws, and when click is true a tap sets a whole-star rating from the tapped cell.
 */
package myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

/**
 * 五角星评分，可显示半颗星。
 */
public class StarView extends View {

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float current;
    private boolean click = true;

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置当前星数 0..5 */
    public void setCurrentChoose(float value) {
        current = Math.max(0f, Math.min(STAR_COUNT, value));
        invalidate();
    }

    /** 是否可以点击选择星数 */
    public void setClick(boolean click) {
        this.click = click;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 100dp by 20dp, used unless the parent's measure spec demands
        // otherwise.
        setMeasuredDimension(resolveSize(DensityUtil.dip2px(getContext(), 100), widthMeasureSpec),
                resolveSize(DensityUtil.dip2px(getContext(), 20), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (cellW <= 0 || h <= 0) {
            return;
        }
        // The radius fits the smaller of cell width and height with a 10% margin; e.g. a view
        // 100px wide and 20px high gives cells of 20 and r = 9.
        float r = Math.min(cellW, h) / 2f * 0.9f;
        float cy = getPaddingTop() + h / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cellW * i + cellW / 2f;
            buildStar(cx, cy, r);
            paint.setColor(Color.parseColor("#e0e0e0"));
            canvas.drawPath(path, paint);
            // Share of star i that is filled: with current 2.5, stars 0 and 1 get 1, star 2 gets
            // 0.5 (its left half) and the rest get 0.
            float fill = Math.max(0f, Math.min(1f, current - i));
            if (fill > 0) {
                paint.setColor(Color.parseColor("#ffb400"));
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float r) {
        path.reset();
        float inner = r * 0.382f;
        // Ten vertices 36 degrees apart, starting straight up at -90 degrees and alternating
        // between outer radius r and inner radius 0.382 r.
        for (int k = 0; k < 10; k++) {
            float radius = k % 2 == 0 ? r : inner;
            double angle = Math.toRadians(-90 + k * 36);
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!click) {
            // With selection turned off, the default View touch handling applies.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
            if (cellW > 0) {
                // A tap sets whole stars only: with 20px cells and x = 45, index 2 becomes a
                // rating of 3, and taps in the padding clamp to 1 or 5.
                int index = (int) ((event.getX() - getPaddingLeft()) / cellW);
                setCurrentChoose(Math.max(0, Math.min(STAR_COUNT - 1, index)) + 1);
            }
            performClick();
        }
        // Consuming every event keeps ACTION_DOWN, so that ACTION_UP is delivered here.
        return true;
    }
}
