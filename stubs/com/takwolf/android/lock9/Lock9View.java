/*
 * Stand-in for the pattern view of the com.takwolf.android.lock9 library, which no registry reached
 * here serves. Written from this app's callers only: the layout constructors, setCallBack and
 * CallBack.onFinish. Nine nodes in a 3 x 3 grid; a drag links the nodes it passes, and lifting the
 * finger reports their numbers, 1 to 9, in the order they were linked.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Lock9View extends View {

    public interface CallBack {
        void onFinish(String password);
    }

    private CallBack mCallBack;
    private final List<Integer> mListLinked = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLastX, mLastY;
    private boolean mIsDragging;

    public Lock9View(Context context) {
        super(context);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /** Square: as wide as it may be, and no taller than it may be. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(size, size);
    }

    private float nodeX(int node) {
        return (node % 3 + 0.5f) * getWidth() / 3f;
    }

    private float nodeY(int node) {
        return (node / 3 + 0.5f) * getHeight() / 3f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 12f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStrokeWidth(radius() / 3f);
        mPaint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        for (int i = 1; i < mListLinked.size(); i++) {
            canvas.drawLine(nodeX(mListLinked.get(i - 1)), nodeY(mListLinked.get(i - 1)),
                    nodeX(mListLinked.get(i)), nodeY(mListLinked.get(i)), mPaint);
        }
        if (mIsDragging && !mListLinked.isEmpty()) {
            int last = mListLinked.get(mListLinked.size() - 1);
            canvas.drawLine(nodeX(last), nodeY(last), mLastX, mLastY, mPaint);
        }
        for (int node = 0; node < 9; node++) {
            mPaint.setColor(mListLinked.contains(node) ? Color.rgb(0xFF, 0x98, 0x00) : Color.GRAY);
            canvas.drawCircle(nodeX(node), nodeY(node), radius(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListLinked.clear();
                mIsDragging = true;
                linkPassed(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                linkPassed(mLastX, mLastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                linkPassed(mLastX, mLastY, x, y);
                mIsDragging = false;
                StringBuilder password = new StringBuilder();
                for (int node : mListLinked) {
                    password.append(node + 1);
                }
                mListLinked.clear();
                if (mCallBack != null && password.length() > 0) {
                    mCallBack.onFinish(password.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                mListLinked.clear();
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    /**
     * Links, in the order the finger meets them, the free nodes whose circle the segment from
     * (x0, y0) to (x1, y1) crosses.
     */
    private void linkPassed(float x0, float y0, float x1, float y1) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float lengthSquared = dx * dx + dy * dy;
        float hitRadius = radius() * 1.5f;
        while (true) {
            int nearest = -1;
            float nearestT = 2;
            for (int node = 0; node < 9; node++) {
                if (mListLinked.contains(node)) {
                    continue;
                }
                // t: where along the segment the point closest to the node lies, from 0 to 1
                float t = lengthSquared == 0 ? 0 : ((nodeX(node) - x0) * dx + (nodeY(node) - y0) * dy) / lengthSquared;
                t = Math.max(0, Math.min(1, t));
                float px = x0 + t * dx - nodeX(node);
                float py = y0 + t * dy - nodeY(node);
                if (px * px + py * py <= hitRadius * hitRadius && t < nearestT) {
                    nearest = node;
                    nearestT = t;
                }
            }
            if (nearest < 0) {
                return;
            }
            mListLinked.add(nearest);
        }
    }
}
