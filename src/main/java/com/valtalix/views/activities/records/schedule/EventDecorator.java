/*
 * Marks a day that has scheduled visits. The calendar's number is hidden, and DayCircleSpan draws
 * a filled circle with a white number plus a small corner circle holding the progress text.
 */
package com.valtalix.views.activities.records.schedule;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Dia con visitas agendadas: circulo relleno con el numero del dia y una marca con el avance de
 * sus visitas ("terminadas/total").
 */
public class EventDecorator implements DayViewDecorator {

    private final CalendarDay day;
    private final String dayNumber;
    private final String progress;
    private final int color;
    private final int progressColor;
    private final float circleSize;
    private final float circleSizeProgress;

    public EventDecorator(CalendarDay day, String dayNumber, String progress, int color, int progressColor,
                          float circleSize, float circleSizeProgress) {
        this.day = day;
        this.dayNumber = dayNumber;
        this.progress = progress;
        this.color = color;
        this.progressColor = progressColor;
        this.circleSize = circleSize;
        this.circleSizeProgress = circleSizeProgress;
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        // Matches only the day given to the constructor, so each scheduled day needs its own
        // instance.
        return day.equals(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.TRANSPARENT));
        // circleSizeProgress is the mark's radius, so 0 draws no mark at all. A null or empty
        // progress draws the mark without text, and the text size is 0.8 of that radius.
        view.addSpan(new DayCircleSpan(dayNumber, color, true, Color.WHITE, circleSize,
                progress, progressColor, circleSizeProgress));
    }
}
