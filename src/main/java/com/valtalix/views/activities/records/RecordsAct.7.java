package com.valtalix.views.activities.records;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.button.MaterialButton;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;
import com.valtalix.R;
import com.valtalix.data.DBAdapter;
import com.valtalix.data.Lista;
import com.valtalix.data.Pregunta;
import com.valtalix.data.Proyecto;
import com.valtalix.data.Registro;
import com.valtalix.views.activities.admin.RegionalEnterpriseAct;
import com.valtalix.views.activities.projects.ProjectsAct;
import com.valtalix.views.activities.records.schedule.AllDaysDecorator;
import com.valtalix.views.activities.records.schedule.BorderDecorator;
import com.valtalix.views.activities.records.schedule.DayDecoratorData;
import com.valtalix.views.activities.records.schedule.EventDecorator;
import com.valtalix.views.activities.records.schedule.EventDecoratorMarker;
import com.valtalix.views.activities.records.schedule.LineDecorator;
import com.valtalix.views.activities.records.schedule.Visita;
import com.valtalix.views.activities.records.schedule.VisitaAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records screen showing a calendar agenda of visits, with dialogs per day and per visit, and
 * navigation to record details.
 */
public class RecordsAct extends Activity 
	implements View.OnClickListener, OnMapReadyCallback, LocationListener
{

	/**
	 * idVisita is set when a visit is chosen in showVisitaDialog and filters the key-field agenda.
	 */
	private int idUser, idRegional, idEnterprise, idProject, idRolOperative, idVisita=0;

	private MaterialButton btnViewRecordsDay;
	private MaterialCalendarView calendarView;
	private int idSelectedRecord=0;
	/**
	 * Id of the key question; its answers sit in column "P" + this id, and it is cast to int for
	 * the lookups.
	 */
	private long mLongIdCampoClave;
	private boolean canAccessDashboard=false,canGetDashboardPBI=false;

	private String errorMessage;
	private DBAdapter mDbAdapter;
	float screenWidth = 0.0F;
	/**
	 * Volatile so a value written on another thread is seen when getViewRecordsForDialog reads it.
	 */
	private volatile int mIntKeyValue;
	private boolean useGeofences;
	private boolean skipProximity;
	private Handler sHandler;

	private RecordsAct cInstance;

	private void showVisitsDay(Context context, Dialog cDialog, String sSelectedDay){

		RecyclerView recyclerViewVisitas = cDialog.findViewById(R.id.recyclerViewVisitas);
		recyclerViewVisitas.setLayoutManager(new LinearLayoutManager(cDialog.getContext()));

		List<Visita> listaVisitas = new ArrayList<>();

		Cursor cRegPagina = Registro.registrosDia(mDbAdapter, idProject, idUser, sSelectedDay);

		// Answer columns are named "P" plus the question id, so key question 15 reads column
		// "P15".
		String slKFieldID = "P" + mLongIdCampoClave;

		TextView txtVisits = cDialog.findViewById(R.id.textView23);
		// The count is the total number of rows returned for the day.
		txtVisits.setText("Visitas: " + cRegPagina.getCount());

		do {
			int idLista=cRegPagina.getInt(cRegPagina.getColumnIndex(slKFieldID));
			String sLocationName = Lista.getValorListaRegistro(mDbAdapter, cRegPagina.getInt(cRegPagina.getColumnIndex(slKFieldID)), (int) mLongIdCampoClave, "Nombre");
			int estado = cRegPagina.getInt(cRegPagina.getColumnIndex("IdEstado"));
			int fontColor = Color.GRAY;

			// States 2, 3 and 7 use the primary color; every other state stays gray.
			if (estado == 2 || estado == 3 || estado == 7) {
				fontColor = ContextCompat.getColor(cInstance, R.color.primaryColor);
			}
			listaVisitas.add(new Visita(
							sLocationName,
							fontColor,
							cRegPagina.getInt(cRegPagina.getColumnIndex("IdRegistro")),
							cRegPagina.getInt(cRegPagina.getColumnIndex("_id")),
							idLista
					)
			);
		}while(cRegPagina.moveToNext());


		VisitaAdapter cVisitaAdapter = new VisitaAdapter(listaVisitas, this,visita -> {

			cDialog.dismiss();
			showVisitaDialog(context,visita.getName(),visita.getIdName(), visita.getIdRecord(),visita.getIdTable(), sSelectedDay);
		});

		recyclerViewVisitas.setAdapter(cVisitaAdapter);
	}

	private void showVisitaDialog(Context context,String sVisitaNombre, int iIdVisita, int iIdRegistro, int iIdRegistroTabla, String sSelectedDay){

		Dialog cVisitaDialog = new Dialog(context);
		cVisitaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cVisitaDialog.setContentView(R.layout.dialog_visita);

		cVisitaDialog.setCancelable(true);

		// Must be stored before "Ver visitas agendadas" is tapped, because
		// showVisitsAgendaKeyField reads idVisita for its filter.
		idVisita=iIdVisita;

		Window window = cVisitaDialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView opcionTitulo = cVisitaDialog.findViewById(R.id.txtVisitaTitulo);
		TextView opcionNuevaVisita = cVisitaDialog.findViewById(R.id.txtNuevaVisita);
		TextView opcionMoverVisita = cVisitaDialog.findViewById(R.id.txtMoverVisitaActual);
		TextView opcionVisitasAgendadas = cVisitaDialog.findViewById(R.id.txtVerVisitasAgendadas);
		Button btnClose = cVisitaDialog.findViewById(R.id.btnCloseVisita);

		// The main button now shows the chosen visit's name; it is the button used later to go
		// back to the general agenda.
		btnViewRecordsDay.setText(sVisitaNombre);

		String sAllowsEdition = Proyecto.getCampoAgenda(mDbAdapter, "allowsEditVisits", idProject);
		String sIsEditable = Proyecto.getCampoAgenda(mDbAdapter, "allowsCreateVisits", idProject);
		// Integer.valueOf throws NumberFormatException if the stored state is not numeric.
		int idStateOfRecord=Integer.valueOf(Registro.getIdStateOfRecord(mDbAdapter, idProject, String.valueOf(iIdRegistro)));

		// Deshabilitar opción de mover visita según campo de tabla

		if(sAllowsEdition.equals("0") || idStateOfRecord==7){ // 0 = No, 1 = Si
			opcionMoverVisita.setVisibility(View.GONE); // Ocultar la opción si no está permitida la edición de la visita agendada.
		}

		if(sIsEditable.equals("0")){ // 0 = No, 1 = Si
			opcionNuevaVisita.setVisibility(View.GONE); // Ocultar la opción si no está permitida la creación de visitas.
		}

		opcionTitulo.setText(iIdRegistro + " - " + sVisitaNombre);
		opcionNuevaVisita.setOnClickListener(view -> {
			cVisitaDialog.dismiss();
			showAgendaNewVisit(context,sSelectedDay, sVisitaNombre);
		});
		opcionMoverVisita.setOnClickListener(view -> {
			cVisitaDialog.dismiss();
			showAgendaReprogramarVisit(cInstance, iIdRegistroTabla);
		});
		opcionVisitasAgendadas.setOnClickListener(view -> {
			showVisitsAgendaKeyField();
			cVisitaDialog.dismiss();
		});
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cVisitaDialog.dismiss();
			}
		});

		cVisitaDialog.show();

		// Width is applied after show() so that the full-width layout is set on the window
		// actually displayed.
		window = cVisitaDialog.getWindow();

		if(window!=null){
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	private void showVisitsAgenda2(){

		errorMessage = "Cargando días del calendario...";
		sHandler.sendEmptyMessage(0);

		calendarView.removeDecorators();

		calendarView.setHeaderTextAppearance(R.style.CalendarHeaderText);
		calendarView.setWeekDayTextAppearance(R.style.WeekDayText);

		calendarView.setWeekDayFormatter(new WeekDayFormatter() {
			@Override
			public CharSequence format(int dayOfWeek) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
				SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
				String dayName = dayFormat.format(calendar.getTime());
				// Short day names in the default locale may begin lowercase, so only the first
				// letter is capitalized.
				return dayName.substring(0, 1).toUpperCase() + dayName.substring(1); // Capitaliza la primera letra
			}
		});

		calendarView.setTitleFormatter(new  TitleFormatter() {
			@Override
			public CharSequence format(CalendarDay calendarDay) {
				Calendar calendar = Calendar.getInstance();
				// CalendarDay months are zero-based, like Calendar.MONTH, so they are passed
				// through unchanged.
				calendar.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
				SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
				String formattedDate = monthYearFormat.format(calendar.getTime());
				return formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1); // Capitaliza el mes
			}
		});

		// Ejecutar el procesamiento en un hilo de fondo
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler mainHandler = new Handler(Looper.getMainLooper());

		// Cursor reading and date parsing run off the main thread. Decorators are only collected
		// here and added to calendarView inside mainHandler.post, because the view must be changed
		// on the UI thread.
		executor.execute(() -> {
			int green = ContextCompat.getColor(cInstance, R.color.secondaryColor);
			int greenNeon = ContextCompat.getColor(cInstance, R.color.primaryColor);
			// Sizes scale with screen width: at 1080 px the day circle is 48.6 and the progress
			// circle 37.8.
			float circleSize = screenWidth * 0.045f;
			float circleSizeProgress = screenWidth * 0.035f;
			String getIdKeyScheduling = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
			String idKeySchedulingP = "P" + getIdKeyScheduling;

			Set<CalendarDay> scheduledDays = new HashSet<>();
			List<DayDecoratorData> decoratorsData = new ArrayList<>();

			Cursor cursor = Registro.registrosAgenda(mDbAdapter, idProject, idUser);

			if (cursor.moveToFirst()) {
				do {
					String valorRecord;
					// Question type 7 stores a list item id in the column, and the date is that
					// item's "Nombre". Any other type stores the date text directly.
					if (Pregunta.getTipoPregunta(mDbAdapter, idProject, getIdKeyScheduling) == 7) {
						int idRecord = cursor.getInt(cursor.getColumnIndex(idKeySchedulingP));
						valorRecord = Lista.getValorListaRegistro(mDbAdapter, idRecord, Integer.parseInt(getIdKeyScheduling), "Nombre");
					} else {
						valorRecord = cursor.getString(cursor.getColumnIndex(idKeySchedulingP));
					}

					if (valorRecord != null && !valorRecord.trim().isEmpty()) {
						String[] partes = valorRecord.split("-");
						int year = Integer.parseInt(partes[0]);
						int month = Integer.parseInt(partes[1]);
						int day = Integer.parseInt(partes[2]);
						// Stored dates split on "-" into year, month and day, and CalendarDay
						// takes a zero-based month, so a middle part of "03" becomes month index
						// 2. A value without three numeric parts throws here and aborts the
						// background task.
						CalendarDay calendarDay = CalendarDay.from(year, month - 1, day);
						scheduledDays.add(calendarDay);

						// Progress text is "finished/total_records", for example "2/5".
						String progress = cursor.getString(cursor.getColumnIndex("finished")) + "/" + cursor.getString(cursor.getColumnIndex("total_records"));
						decoratorsData.add(new DayDecoratorData(calendarDay, String.valueOf(day), progress));
					}
				} while (cursor.moveToNext());
			}

			// Generar días en el rango (mes anterior, actual y siguiente)
			Calendar calFrom = Calendar.getInstance();
			Calendar calTo = Calendar.getInstance();
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH);
			// Calendar is lenient, so month - 1 in January becomes December of the previous year,
			// and day 31 of a 30-day month rolls into the 1st of the month after. The loop can
			// therefore run a day or so past the end of the next month.
			calFrom.set(year, month-1, 1); // Restar 1 para mes anterior
			calTo.set(year, month+1, 31); // Agregar 1 para mes siguiente

			List<AllDaysDecorator> allDaysDecorators = new ArrayList<>();
			while (!calFrom.after(calTo)) {
				CalendarDay day = CalendarDay.from(calFrom);
				// Days that already got an EventDecorator are skipped, so no day carries both a
				// plain circle and a progress circle.
				if (!scheduledDays.contains(day)) {
					int dayNumber = calFrom.get(Calendar.DAY_OF_MONTH);
					allDaysDecorators.add(new AllDaysDecorator(day, String.valueOf(dayNumber), green, circleSize));
				}
				calFrom.add(Calendar.DAY_OF_MONTH, 1);
			}

			// Regresar al hilo principal para actualizar la UI
			mainHandler.post(() -> {
				calendarView.addDecorator(new LineDecorator(cInstance));

				for (DayDecoratorData data : decoratorsData) {
					calendarView.addDecorator(new EventDecorator(
							data.day, data.dayNumber, data.progress, green, greenNeon, circleSize, circleSizeProgress));
				}

				for (AllDaysDecorator decorator : allDaysDecorators) {
					calendarView.addDecorator(decorator);
				}

				CalendarDay today = CalendarDay.today();
				int red = ContextCompat.getColor(cInstance, R.color.orange);
				calendarView.addDecorator(new BorderDecorator(cInstance, today, screenWidth, red));

				showDismissRemoveDialog(-4);

			});
		});
	}

	/**
	 * Synchronous variant of the general agenda: it reads the cursor and adds each decorator on
	 * the calling thread.
	 */
	private void showVisitsAgenda(){

		calendarView.removeDecorators();

		calendarView.setHeaderTextAppearance(R.style.CalendarHeaderText);
		calendarView.setWeekDayTextAppearance(R.style.WeekDayText);

		LineDecorator lineDecorator = new LineDecorator(cInstance);
		calendarView.addDecorator(lineDecorator);

		int green = ContextCompat.getColor(cInstance, R.color.secondaryColor);
		int greenNeon = ContextCompat.getColor(cInstance, R.color.primaryColor);
		float circleSize = screenWidth * 0.045f;
		float circleSizeProgress = screenWidth * 0.035f;

		Cursor cursor = Registro.registrosAgenda(mDbAdapter, idProject, idUser);

		String getIdKeyScheduling = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
		String idKeySchedulingP = "P" + getIdKeyScheduling;

		Set<CalendarDay> scheduledDays = new HashSet<>();

		if (cursor.moveToFirst()) {
			do {
				String valorRecord;

				if (Pregunta.getTipoPregunta(mDbAdapter, idProject, getIdKeyScheduling) == 7) {
					int idRecord = cursor.getInt(cursor.getColumnIndex(idKeySchedulingP));
					valorRecord = Lista.getValorListaRegistro(mDbAdapter, idRecord, Integer.parseInt(getIdKeyScheduling), "Nombre");
				} else {
					valorRecord = cursor.getString(cursor.getColumnIndex(idKeySchedulingP));
				}

				if (valorRecord != null && !valorRecord.trim().isEmpty()) {
					String[] partes = valorRecord.split("-");

					int year = Integer.parseInt(partes[0]);     // Año desde índice 0
					int month = Integer.parseInt(partes[1]) - 1; // Mes desde índice 1
					int day = Integer.parseInt(partes[2]);       // Día desde índice 2

					scheduledDays.add(CalendarDay.from(year, month, day));

					/* Para trackear avance de registros de la visita */
					String progress = cursor.getString(cursor.getColumnIndex("finished")) + "/" + cursor.getString(cursor.getColumnIndex("total_records"));

					EventDecorator eventDecorator = new EventDecorator(
							CalendarDay.from(year, month, day),
							Integer.toString(day),
							progress, green, greenNeon, circleSize, circleSizeProgress
					);

					calendarView.addDecorator(eventDecorator);
				}
			} while (cursor.moveToNext());
		}

		/* Obtener el año y mes actual. */
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH) ;

		Calendar calFrom = Calendar.getInstance();
		// month - 1 and month + 1 may leave 0..11; the lenient Calendar carries them into the
		// adjacent year.
		calFrom.set(year, month - 1, 1);

		Calendar calTo = Calendar.getInstance();
		calTo.set(year, month + 1, 31);

		while (!calFrom.after(calTo)) {
			CalendarDay day = CalendarDay.from(calFrom);

			if (!scheduledDays.contains(day)) {
				int dayNumber = calFrom.get(Calendar.DAY_OF_MONTH);
				AllDaysDecorator allDaysDecorator = new AllDaysDecorator(
						day,
						String.valueOf(dayNumber),
						green,
						circleSize
				);

				calendarView.addDecorator(allDaysDecorator);
			}

			// Mover al siguiente día
			calFrom.add(Calendar.DAY_OF_MONTH, 1);
		}

		/* Para pintar el borde del día actual. */
		CalendarDay today = CalendarDay.today();

		int red = ContextCompat.getColor(cInstance, R.color.orange);

		BorderDecorator borderDecorator = new BorderDecorator(cInstance, today, screenWidth, red);

		calendarView.addDecorator(borderDecorator);

	}

	private void showVisitsAgendaKeyField(){

		errorMessage = "Cargando días del calendario...";
		sHandler.sendEmptyMessage(0);

		/* Limpiar el calendario antes de cargar los nuevos datos */
		calendarView.removeDecorators();

		calendarView.setHeaderTextAppearance(R.style.CalendarHeaderText);
		calendarView.setWeekDayTextAppearance(R.style.WeekDayText);

		calendarView.setWeekDayFormatter(new WeekDayFormatter() {
			@Override
			public CharSequence format(int dayOfWeek) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
				SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
				String dayName = dayFormat.format(calendar.getTime());
				return dayName.substring(0, 1).toUpperCase() + dayName.substring(1); // Capitaliza la primera letra
			}
		});

		calendarView.setTitleFormatter(new  TitleFormatter() {
			@Override
			public CharSequence format(CalendarDay calendarDay) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(calendarDay.getYear(), calendarDay.getMonth(), calendarDay.getDay());
				SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
				String formattedDate = monthYearFormat.format(calendar.getTime());
				return formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1); // Capitaliza el mes
			}
		});

		// Ejecutar el procesamiento pesado en un hilo separado
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler mainHandler = new Handler(Looper.getMainLooper());

		executor.execute(() -> {
			// Declaración de variables
			int green = ContextCompat.getColor(this, R.color.secondaryColor);
			float circleSize = screenWidth * 0.045f;
			int qualityGreen = Color.rgb(47, 212, 0);
			// Smaller than the 0.035 progress circle in the general agenda, because these markers
			// carry no progress text.
			float circleSizeProgress = screenWidth * 0.015f;
			// Filtered by the key field and by idVisita, so the visit chosen last in
			// showVisitaDialog decides which days are marked.
			Cursor cursor = Registro.registrosAgendaCampoClave(mDbAdapter, idProject, idUser, (int) mLongIdCampoClave, idVisita);
			String getIdKeyScheduling = Proyecto.getCampoAgenda(mDbAdapter, "idDateQuestionScheduling", idProject);
			String idKeySchedulingP = "P" + getIdKeyScheduling;
			Set<CalendarDay> scheduledDays = new HashSet<>();
			List<EventDecoratorMarker> markers = new ArrayList<>();
			List<AllDaysDecorator> allDaysDecorators = new ArrayList<>();

			// Procesar cursor si tiene registros
			if (cursor.moveToFirst()) {
				do {
					// Unlike the other agenda builders, this always resolves the date through the
					// list lookup, whatever the question type.
					String valorRecord = Lista.getValorListaRegistro(mDbAdapter, cursor.getInt(cursor.getColumnIndex(idKeySchedulingP)), Integer.parseInt(getIdKeyScheduling), "Nombre");

					if (valorRecord != null && !valorRecord.trim().isEmpty()) {
						// Parsear fecha
						String[] partes = valorRecord.split("-");
						int year = Integer.parseInt(partes[0]);
						int month = Integer.parseInt(partes[1]) - 1;
						int day = Integer.parseInt(partes[2]);
						CalendarDay calendarDay = CalendarDay.from(year, month, day);
						scheduledDays.add(calendarDay);

						// Verificar estado (finished)
						String finished = cursor.getString(cursor.getColumnIndex("finished"));

						// Any value other than "0" counts as finished and gets the brighter fill;
						// "0" gets gray.
						if (!finished.equals("0")) {
							EventDecoratorMarker eventDecorator = new EventDecoratorMarker(
									calendarDay,
									day + "",
									green,
									qualityGreen,
									circleSize,
									circleSizeProgress
							);
							markers.add(eventDecorator);
						} else {
							EventDecoratorMarker eventDecorator = new EventDecoratorMarker(
									calendarDay,
									day + "",
									green,
									Color.GRAY,
									circleSize,
									circleSizeProgress
							);
							markers.add(eventDecorator);
						}
					}
				} while (cursor.moveToNext());
			}

			// Generar días en el rango
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH) ;
			Calendar calFrom = Calendar.getInstance();
			// Same lenient range as the other agenda builders: from the 1st of the previous month
			// to "day 31" of the next, with rollover at year ends and in short months.
			calFrom.set(year, month - 1, 1);
			Calendar calTo = Calendar.getInstance();
			calTo.set(year, month + 1, 31);

			while (!calFrom.after(calTo)) {
				CalendarDay day = CalendarDay.from(calFrom);
				if (!scheduledDays.contains(day)) {
					int dayNumber = calFrom.get(Calendar.DAY_OF_MONTH);
					AllDaysDecorator allDaysDecorator = new AllDaysDecorator(
							day,
							String.valueOf(dayNumber),
							green,
							circleSize
					);
					allDaysDecorators.add(allDaysDecorator);
				}
				calFrom.add(Calendar.DAY_OF_MONTH, 1);
			}

			// Regresar al hilo principal para actualizar el UI
			mainHandler.post(() -> {

				for(EventDecoratorMarker marker : markers){
					calendarView.addDecorator(marker);
				}
				for (AllDaysDecorator allDaysDecorator : allDaysDecorators) {
					calendarView.addDecorator(allDaysDecorator);
				}

				LineDecorator lineDecorator = new LineDecorator(this);
				calendarView.addDecorator(lineDecorator);

				/* Para pintar el borde del día actual. */
				CalendarDay today = CalendarDay.today();
				int red = ContextCompat.getColor(this, R.color.orange);
				BorderDecorator borderDecorator = new BorderDecorator(this, today, screenWidth, red);
				calendarView.addDecorator(borderDecorator);

				/* Listener del boton para volver a la agenda general */
				btnViewRecordsDay.setOnClickListener(v -> {
					// Efecto visual de feedback antes de mostrar la agenda
					v.animate()
							.scaleX(0.98f)
							.scaleY(0.98f)
							.setDuration(80)
							.withEndAction(() ->
									v.animate()
											.scaleX(1f)
											.scaleY(1f)
											.setDuration(80)
											.withEndAction(() -> {
												showVisitsAgenda2();
												this.btnViewRecordsDay.setVisibility(View.GONE);
											})
											.start()
							)
							.start();
				});
				this.btnViewRecordsDay.setVisibility(View.VISIBLE);

				sHandler.sendEmptyMessage(-4);

			});
		});
	}

	private View getViewRecordsForDialog(String sKeyValue)
	{
		Cursor cRegPagina = Registro.getRecordsByField(mDbAdapter, idProject
				, (int)mLongIdCampoClave, mIntKeyValue, idUser, idRolOperative);


		TableLayout recordsTable = new TableLayout(cInstance);
		recordsTable.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

			}
		});

		final ScrollView scrollView = new ScrollView(cInstance);
		scrollView.addView(recordsTable);

		// The table is only built when the cursor has rows; otherwise the dialog shows an empty
		// scroll view.
		if (cRegPagina.moveToFirst())
		{
			createRecordsTable(recordsTable, cRegPagina, false);
		}

		return scrollView;
	}


	private AlertDialog showRecordsLocated(String sKeyValue)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(cInstance,R.style.AlertDialogStyle); //Create the new dialog
		builder.setTitle(sKeyValue)
				.setPositiveButton ("Cerrar", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				} );

		ScrollView sView = (ScrollView) getViewRecordsForDialog(sKeyValue);
		builder.setView(sView);

		AlertDialog dialog = builder.create();

		dialog.getWindow().setLayout(100, WindowManager.LayoutParams.WRAP_CONTENT);

		return  dialog;
	}


	private void leave()
	{
		this.finish();
		// The static instances may be null or already gone; each failure is ignored so the other
		// activities still close.
		try {ProjectsAct.cInstance.finish();} catch (Exception e) {}
		try {RegionalEnterpriseAct.sInstancia.finish();} catch (Exception e) {}
	}

	private void openRecordInfoActivity(int iIdRol, Integer iIdKeyFieldValue, String sCoordinates)
	{
		Intent gotoRecordInfo = new Intent(cInstance, RecordInfoAct.class);
		gotoRecordInfo.putExtra("IdUsuario", idUser);
		gotoRecordInfo.putExtra("IdRegional", idRegional);
		gotoRecordInfo.putExtra("IdEmpresa", idEnterprise);
		gotoRecordInfo.putExtra("IdProyecto", idProject);
		gotoRecordInfo.putExtra("IdRegistro", idSelectedRecord);
		gotoRecordInfo.putExtra("iIdRol", iIdRol);
		gotoRecordInfo.putExtra("iOrigen", 0);
		// Sent as long as well as int under "IdRegistro", because getLongExtra does not read a
		// value stored as int.
		gotoRecordInfo.putExtra("lIdTabla", (long)idSelectedRecord);
		gotoRecordInfo.putExtra("sTarea", "CONSULTA");
		gotoRecordInfo.putExtra("iIdKeyValue", iIdKeyFieldValue);
		gotoRecordInfo.putExtra("bIsDashboard", canAccessDashboard);
		gotoRecordInfo.putExtra("canAccessDashboardPBI", canGetDashboardPBI);
		gotoRecordInfo.putExtra("sCoordinates", sCoordinates);
		gotoRecordInfo.putExtra("useGeofences", useGeofences);
		gotoRecordInfo.putExtra("skipProximity", skipProximity);
		startActivity(gotoRecordInfo);
	}




}
