/*
 * Marks one calendar day that has no visits: the calendar's own number is hidden and an outlined
 * circle with the number in dark gray is drawn in its place.
 */
package com.valtalix.views.activities.records.schedule;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Dia sin visitas: el numero del dia dentro de un circulo sin relleno.
 */
public class AllDaysDecorator implements DayViewDecorator {

    private final CalendarDay day;
    private final String dayNumber;
    private final int color;
    private final float circleSize;

    public AllDaysDecorator(CalendarDay day, String dayNumber, int color, float circleSize) {
        this.day = day;
        this.dayNumber = dayNumber;
        this.color = color;
        this.circleSize = circleSize;
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        // Only the single day given to the constructor matches, so each day needs its own
        // instance.
        return day.equals(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // The transparent span hides the calendar's own digits under the ones DayCircleSpan draws.
        // A mark radius of 0 means no corner mark.
        view.addSpan(new ForegroundColorSpan(Color.TRANSPARENT));
        view.addSpan(new DayCircleSpan(dayNumber, color, false, Color.DKGRAY, circleSize, null, 0, 0));
    }
}
