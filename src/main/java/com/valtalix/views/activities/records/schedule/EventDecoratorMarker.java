/*
 * Marks a day with one visit of the chosen key field: a filled circle with a white number and a
 * plain colored dot at its upper right, with no text in it.
 */
package com.valtalix.views.activities.records.schedule;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Dia con una visita del campo clave elegido: circulo relleno con el numero del dia y un punto
 * cuyo color dice si la visita esta terminada.
 */
public class EventDecoratorMarker implements DayViewDecorator {

    private final CalendarDay day;
    private final String dayNumber;
    private final int color;
    private final int markerColor;
    private final float circleSize;
    private final float markerSize;

    public EventDecoratorMarker(CalendarDay day, String dayNumber, int color, int markerColor,
                                float circleSize, float markerSize) {
        this.day = day;
        this.dayNumber = dayNumber;
        this.color = color;
        this.markerColor = markerColor;
        this.circleSize = circleSize;
        this.markerSize = markerSize;
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        // Only the day passed to the constructor matches.
        return day.equals(calendarDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.TRANSPARENT));
        // Passing null as the mark text makes DayCircleSpan draw just the dot in markerColor. The
        // dot sits 0.75 of circleSize to the right of and above the center, and a markerSize of 0
        // leaves it out.
        view.addSpan(new DayCircleSpan(dayNumber, color, true, Color.WHITE, circleSize,
                null, markerColor, markerSize));
    }
}
