package com.valtalix.views.activities.records.schedule;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Dibuja, detras del texto de un dia del calendario, un circulo centrado con el numero del dia y,
 * si se da, una marca pequena arriba a la derecha (con un texto opcional, como el avance
 * "2/5"). Lo usan los decoradores de la agenda; el numero propio del dia se oculta con un
 * ForegroundColorSpan transparente.
 */
class DayCircleSpan implements LineBackgroundSpan {

    private final String dayNumber;
    private final int circleColor;
    private final boolean filled;
    private final int textColor;
    private final float radius;
    private final String markText;
    private final int markColor;
    private final float markRadius;

    /**
     * @param filled     circulo relleno (true) o solo su borde
     * @param markRadius radio de la marca; 0 no dibuja marca
     */
    DayCircleSpan(String dayNumber, int circleColor, boolean filled, int textColor, float radius,
                  String markText, int markColor, float markRadius) {
        this.dayNumber = dayNumber;
        this.circleColor = circleColor;
        this.filled = filled;
        this.textColor = textColor;
        this.radius = radius;
        this.markText = markText;
        this.markColor = markColor;
        this.markRadius = markRadius;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lineNumber) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float oldTextSize = paint.getTextSize();
        Paint.Align oldAlign = paint.getTextAlign();
        float oldStroke = paint.getStrokeWidth();

        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;

        paint.setColor(circleColor);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, radius / 12f));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(dayNumber, cx, cy - (paint.descent() + paint.ascent()) / 2f, paint);

        if (markRadius > 0) {
            float mx = cx + radius * 0.75f;
            float my = cy - radius * 0.75f;
            paint.setColor(markColor);
            canvas.drawCircle(mx, my, markRadius, paint);
            if (markText != null && markText.length() > 0) {
                paint.setColor(0xFFFFFFFF);
                paint.setTextSize(markRadius * 0.8f);
                canvas.drawText(markText, mx, my - (paint.descent() + paint.ascent()) / 2f, paint);
            }
        }

        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
        paint.setTextSize(oldTextSize);
        paint.setTextAlign(oldAlign);
        paint.setStrokeWidth(oldStroke);
    }
}
