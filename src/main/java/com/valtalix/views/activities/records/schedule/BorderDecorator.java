/*
 * Draws a colored ring around one calendar day as a background span, without hiding the day's
 * number or filling the cell.
 */
package com.valtalix.views.activities.records.schedule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Borde de color alrededor de un dia (el dia de hoy), un poco mayor que el circulo del dia
 * (0.045 del ancho de la pantalla).
 */
public class BorderDecorator implements DayViewDecorator {

    private final CalendarDay day;
    private final float radius;
    private final float strokeWidth;
    private final int color;

    public BorderDecorator(Context context, CalendarDay day, float screenWidth, int color) {
        this.day = day;
        // The ring radius is 5% of the screen width passed in, e.g. 1080 px gives 54 px.
        this.radius = screenWidth * 0.05f;
        // The stroke is 2 dp converted to pixels, e.g. 6 px at density 3.
        this.strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        this.color = color;
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return day.equals(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new LineBackgroundSpan() {
            @Override
            public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline,
                                       int bottom, CharSequence text, int start, int end, int lineNumber) {
                // The Paint is shared with the drawing of the day's text. Its color, style and
                // stroke are saved here and restored after the circle; otherwise the number would
                // be drawn in the ring's color and style.
                int oldColor = paint.getColor();
                Paint.Style oldStyle = paint.getStyle();
                float oldStroke = paint.getStrokeWidth();
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                // The circle is centered in the day's box, halfway between left/right and
                // top/bottom.
                canvas.drawCircle((left + right) / 2f, (top + bottom) / 2f, radius, paint);
                paint.setColor(oldColor);
                paint.setStyle(oldStyle);
                paint.setStrokeWidth(oldStroke);
            }
        });
    }
}
