package com.valtalix.views.activities.records.schedule;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Datos de un dia agendado, reunidos fuera del hilo principal para crear su EventDecorator en el.
 */
public class DayDecoratorData {

    public final CalendarDay day;
    /** Numero del dia que se dibuja */
    public final String dayNumber;
    /** Avance de las visitas del dia, "terminadas/total" */
    public final String progress;

    public DayDecoratorData(CalendarDay day, String dayNumber, String progress) {
        this.day = day;
        this.dayNumber = dayNumber;
        this.progress = progress;
    }
}
