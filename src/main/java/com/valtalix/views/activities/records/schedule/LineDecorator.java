package com.valtalix.views.activities.records.schedule;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.valtalix.R;

/**
 * Lineas de la cuadricula del calendario: el fondo line_background en todos los dias. Los demas
 * decoradores de la agenda dibujan con spans, asi que este fondo se conserva sin importar el orden.
 */
public class LineDecorator implements DayViewDecorator {

    private final Drawable background;

    public LineDecorator(Context context) {
        background = ContextCompat.getDrawable(context, R.drawable.line_background);
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(background);
    }
}
