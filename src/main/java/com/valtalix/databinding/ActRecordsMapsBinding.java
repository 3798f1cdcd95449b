/*
 * Binds the act_records_maps layout, pairing its root LinearLayout with a TabHost plus its
 * TabWidget and FrameLayout, a MaterialCalendarView, a TableLayout, a ProgressBar, a GridView and
 * many TextViews, ImageButtons and inner LinearLayouts. Callers hand an inflated view to bind
 * directly or go through inflate, which builds the tree first. bind performs 27 lookups in field
 * order and stops at the first absent id, putting its resource name in a NullPointerException.
 * Only when every lookup succeeds does it call the private constructor, and the root itself fills
 * the LinearLayout1 field as well as rootView.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.valtalix.R;

public final class ActRecordsMapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same view as rootView; bind takes it by casting the root, since the root carries
   * this id and is not searched as a child.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final TextView TextView01;

  @NonNull
  public final TextView TextView02;

  @NonNull
  public final GridView acProyectoGvMenu;

  @NonNull
  public final LinearLayout acRegistrosLlEstado;

  @NonNull
  public final ProgressBar acRegistrosProgressBar;

  @NonNull
  public final TableLayout acRegistrosTableLayout;

  @NonNull
  public final TextView acRegistrosTxvEliminarRegistros;

  @NonNull
  public final TextView acRegistrosTxvEstado;

  @NonNull
  public final TextView acRegistrosTxvEstadoMedia;

  @NonNull
  public final TextView acRegistrosTxvEstadoRegistros;

  @NonNull
  public final TextView acRegistrosTxvPendientesRegistros;

  @NonNull
  public final ImageButton backIb;

  /**
   * The lookup result is generic and is cast on assignment, so the view under this id must be a
   * MaterialButton or a subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final MaterialButton btnViewRecords;

  /**
   * Typed as the MaterialCalendarView class from the calendar library; a view of another class
   * under this id makes bind throw ClassCastException rather than NullPointerException.
   */
  @NonNull
  public final MaterialCalendarView calendarView;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final LinearLayout layoutTitulo;

  @NonNull
  public final ImageButton nextIb;

  @NonNull
  public final TextView recordsQuantityTv;

  /**
   * Declared as an ImageButton despite its name, so the view under this id must be one.
   */
  @NonNull
  public final ImageButton refreshRecordsTv;

  @NonNull
  public final ScrollView scrollView1;

  @NonNull
  public final LinearLayout tabAgenda;

  @NonNull
  public final LinearLayout tabMapa;

  @NonNull
  public final LinearLayout tabRegistros;

  /**
   * tabcontent, tabhost and tabs use the framework's android.R.id values rather than app ids, as
   * TabHost expects: its setup looks up the TabWidget by android.R.id.tabs and the content frame
   * by android.R.id.tabcontent.
   */
  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Only located here; nothing in this class calls TabHost.setup(), which must run before tabs are
   * added.
   */
  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * Private so that bind, after checking each view, is the only way to obtain an instance; every
   * parameter is stored as is in a final field.
   */
  private ActRecordsMapsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull TextView TextView01,
      @NonNull TextView TextView02, @NonNull GridView acProyectoGvMenu,
      @NonNull LinearLayout acRegistrosLlEstado, @NonNull ProgressBar acRegistrosProgressBar,
      @NonNull TableLayout acRegistrosTableLayout,
      @NonNull TextView acRegistrosTxvEliminarRegistros, @NonNull TextView acRegistrosTxvEstado,
      @NonNull TextView acRegistrosTxvEstadoMedia, @NonNull TextView acRegistrosTxvEstadoRegistros,
      @NonNull TextView acRegistrosTxvPendientesRegistros, @NonNull ImageButton backIb,
      @NonNull MaterialButton btnViewRecords, @NonNull MaterialCalendarView calendarView,
      @NonNull LinearLayout layoutContainer, @NonNull LinearLayout layoutTabs,
      @NonNull LinearLayout layoutTitulo, @NonNull ImageButton nextIb,
      @NonNull TextView recordsQuantityTv, @NonNull ImageButton refreshRecordsTv,
      @NonNull ScrollView scrollView1, @NonNull LinearLayout tabAgenda, @NonNull LinearLayout tabMapa,
      @NonNull LinearLayout tabRegistros, @NonNull FrameLayout tabcontent,
      @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.TextView01 = TextView01;
    this.TextView02 = TextView02;
    this.acProyectoGvMenu = acProyectoGvMenu;
    this.acRegistrosLlEstado = acRegistrosLlEstado;
    this.acRegistrosProgressBar = acRegistrosProgressBar;
    this.acRegistrosTableLayout = acRegistrosTableLayout;
    this.acRegistrosTxvEliminarRegistros = acRegistrosTxvEliminarRegistros;
    this.acRegistrosTxvEstado = acRegistrosTxvEstado;
    this.acRegistrosTxvEstadoMedia = acRegistrosTxvEstadoMedia;
    this.acRegistrosTxvEstadoRegistros = acRegistrosTxvEstadoRegistros;
    this.acRegistrosTxvPendientesRegistros = acRegistrosTxvPendientesRegistros;
    this.backIb = backIb;
    this.btnViewRecords = btnViewRecords;
    this.calendarView = calendarView;
    this.layoutContainer = layoutContainer;
    this.layoutTabs = layoutTabs;
    this.layoutTitulo = layoutTitulo;
    this.nextIb = nextIb;
    this.recordsQuantityTv = recordsQuantityTv;
    this.refreshRecordsTv = refreshRecordsTv;
    this.scrollView1 = scrollView1;
    this.tabAgenda = tabAgenda;
    this.tabMapa = tabMapa;
    this.tabRegistros = tabRegistros;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  /**
   * Returns the LinearLayout type instead of View so callers can use the root as a LinearLayout
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRecordsMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the view is created detached and not added
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRecordsMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is this layout's root, then attaches it by
    // hand when asked; attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.act_records_maps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the whole tree below rootView, so if an id appears twice in the layout,
   * the field gets whichever match findViewById returns first.
   */
  @NonNull
  public static ActRecordsMapsBinding bind(@NonNull View rootView) {
    // Assigned before each lookup; after a break it still names the id that failed, which the code
    // after the block turns into the message.
    int id;
    missingId: {
      // No lookup needed: the root carries this id, and a root that is not a LinearLayout throws
      // ClassCastException here before any child is searched.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.TextView01;
      // findChildViewById returns null when rootView is not a ViewGroup or no descendant has the
      // id, and either case breaks out below.
      TextView TextView01 = ViewBindings.findChildViewById(rootView, id);
      if (TextView01 == null) {
        break missingId;
      }

      id = R.id.TextView02;
      TextView TextView02 = ViewBindings.findChildViewById(rootView, id);
      if (TextView02 == null) {
        break missingId;
      }

      id = R.id.ac_proyecto_gv_menu;
      GridView acProyectoGvMenu = ViewBindings.findChildViewById(rootView, id);
      if (acProyectoGvMenu == null) {
        break missingId;
      }

      id = R.id.ac_registros_ll_estado;
      LinearLayout acRegistrosLlEstado = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosLlEstado == null) {
        break missingId;
      }

      id = R.id.ac_registros_progressBar;
      ProgressBar acRegistrosProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosProgressBar == null) {
        break missingId;
      }

      id = R.id.ac_registros_table_layout;
      TableLayout acRegistrosTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTableLayout == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_eliminar_registros;
      TextView acRegistrosTxvEliminarRegistros = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvEliminarRegistros == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_estado;
      TextView acRegistrosTxvEstado = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvEstado == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_estado_media;
      TextView acRegistrosTxvEstadoMedia = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvEstadoMedia == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_estado_registros;
      TextView acRegistrosTxvEstadoRegistros = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvEstadoRegistros == null) {
        break missingId;
      }

      id = R.id.ac_registros_txv_pendientes_registros;
      TextView acRegistrosTxvPendientesRegistros = ViewBindings.findChildViewById(rootView, id);
      if (acRegistrosTxvPendientesRegistros == null) {
        break missingId;
      }

      id = R.id.backIb;
      ImageButton backIb = ViewBindings.findChildViewById(rootView, id);
      if (backIb == null) {
        break missingId;
      }

      id = R.id.btnViewRecords;
      MaterialButton btnViewRecords = ViewBindings.findChildViewById(rootView, id);
      if (btnViewRecords == null) {
        break missingId;
      }

      id = R.id.calendarView;
      MaterialCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_tabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.layout_titulo;
      LinearLayout layoutTitulo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitulo == null) {
        break missingId;
      }

      id = R.id.nextIb;
      ImageButton nextIb = ViewBindings.findChildViewById(rootView, id);
      if (nextIb == null) {
        break missingId;
      }

      id = R.id.recordsQuantityTv;
      TextView recordsQuantityTv = ViewBindings.findChildViewById(rootView, id);
      if (recordsQuantityTv == null) {
        break missingId;
      }

      id = R.id.refreshRecordsTv;
      ImageButton refreshRecordsTv = ViewBindings.findChildViewById(rootView, id);
      if (refreshRecordsTv == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.tab_agenda;
      LinearLayout tabAgenda = ViewBindings.findChildViewById(rootView, id);
      if (tabAgenda == null) {
        break missingId;
      }

      id = R.id.tab_mapa;
      LinearLayout tabMapa = ViewBindings.findChildViewById(rootView, id);
      if (tabMapa == null) {
        break missingId;
      }

      id = R.id.tab_registros;
      LinearLayout tabRegistros = ViewBindings.findChildViewById(rootView, id);
      if (tabRegistros == null) {
        break missingId;
      }

      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = ViewBindings.findChildViewById(rootView, id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. Many share a type, such as the
      // eight TextViews, so swapping two would still compile but bind the wrong view.
      return new ActRecordsMapsBinding((LinearLayout) rootView, LinearLayout1, TextView01,
          TextView02, acProyectoGvMenu, acRegistrosLlEstado, acRegistrosProgressBar,
          acRegistrosTableLayout, acRegistrosTxvEliminarRegistros, acRegistrosTxvEstado,
          acRegistrosTxvEstadoMedia, acRegistrosTxvEstadoRegistros, acRegistrosTxvPendientesRegistros,
          backIb, btnViewRecords, calendarView, layoutContainer, layoutTabs, layoutTitulo, nextIb,
          recordsQuantityTv, refreshRecordsTv, scrollView1, tabAgenda, tabMapa, tabRegistros,
          tabcontent, tabhost, tabs);
    }
    // Reached only through a break. For example, if only android.R.id.tabs is missing, all 26
    // earlier lookups succeed and the message ends in android:id/tabs, since getResourceName
    // resolves framework ids too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
