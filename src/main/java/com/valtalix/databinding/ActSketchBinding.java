/*
 * Binds the act_sketch layout: a LinearLayout root holding a row of ImageButtons, a RelativeLayout
 * with a DrawingBoardView, two HorizontalScrollViews and the paint_colors LinearLayout. The
 * inflate overloads inflate the layout with attachToRoot false, add it to the parent only on
 * request, and pass the tree to bind. bind looks up all sixteen children before calling the
 * private constructor. Every field is final and required, so a layout that drops or renames any of
 * these IDs makes bind fail with a NullPointerException. That exception names the first missing ID
 * in alphabetical field order.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;
import com.valtalix.views.activities.sketch.DrawingBoardView;

public final class ActSketchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton acDrawBtnBorrar;

  @NonNull
  public final ImageButton acDrawBtnDeshacer;

  @NonNull
  public final ImageButton acDrawBtnDibujar;

  @NonNull
  public final ImageButton acDrawBtnElipse;

  @NonNull
  public final ImageButton acDrawBtnGuardar;

  @NonNull
  public final ImageButton acDrawBtnImagen;

  @NonNull
  public final ImageButton acDrawBtnLinea;

  @NonNull
  public final ImageButton acDrawBtnNuevo;

  @NonNull
  public final ImageButton acDrawBtnRectangulo;

  @NonNull
  public final ImageButton acDrawBtnRehacer;

  @NonNull
  public final ImageButton acDrawBtnTexto;

  @NonNull
  public final RelativeLayout acDrawRlTablero;

  /**
   * Typed as the app's own view class, so the view under ac_draw_tablero must be of that class, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DrawingBoardView acDrawTablero;

  @NonNull
  public final HorizontalScrollView horizontalScrollView1;

  @NonNull
  public final HorizontalScrollView horizontalScrollView2;

  @NonNull
  public final LinearLayout paintColors;

  /**
   * Eleven consecutive parameters share the type ImageButton, so swapping two arguments at the
   * call in bind would still compile but store buttons in the wrong fields. Parameters, fields and
   * lookups all follow the same alphabetical order.
   */
  private ActSketchBinding(@NonNull LinearLayout rootView, @NonNull ImageButton acDrawBtnBorrar,
      @NonNull ImageButton acDrawBtnDeshacer, @NonNull ImageButton acDrawBtnDibujar,
      @NonNull ImageButton acDrawBtnElipse, @NonNull ImageButton acDrawBtnGuardar,
      @NonNull ImageButton acDrawBtnImagen, @NonNull ImageButton acDrawBtnLinea,
      @NonNull ImageButton acDrawBtnNuevo, @NonNull ImageButton acDrawBtnRectangulo,
      @NonNull ImageButton acDrawBtnRehacer, @NonNull ImageButton acDrawBtnTexto,
      @NonNull RelativeLayout acDrawRlTablero, @NonNull DrawingBoardView acDrawTablero,
      @NonNull HorizontalScrollView horizontalScrollView1,
      @NonNull HorizontalScrollView horizontalScrollView2, @NonNull LinearLayout paintColors) {
    this.rootView = rootView;
    this.acDrawBtnBorrar = acDrawBtnBorrar;
    this.acDrawBtnDeshacer = acDrawBtnDeshacer;
    this.acDrawBtnDibujar = acDrawBtnDibujar;
    this.acDrawBtnElipse = acDrawBtnElipse;
    this.acDrawBtnGuardar = acDrawBtnGuardar;
    this.acDrawBtnImagen = acDrawBtnImagen;
    this.acDrawBtnLinea = acDrawBtnLinea;
    this.acDrawBtnNuevo = acDrawBtnNuevo;
    this.acDrawBtnRectangulo = acDrawBtnRectangulo;
    this.acDrawBtnRehacer = acDrawBtnRehacer;
    this.acDrawBtnTexto = acDrawBtnTexto;
    this.acDrawRlTablero = acDrawRlTablero;
    this.acDrawTablero = acDrawTablero;
    this.horizontalScrollView1 = horizontalScrollView1;
    this.horizontalScrollView2 = horizontalScrollView2;
    this.paintColors = paintColors;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSketchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSketchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it is used here only to create the root's layout parameters. The root
    // becomes one of the parent's children only in the branch below.
    View root = inflater.inflate(R.layout.act_sketch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSketchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each block below repeats one pattern: search under rootView, and on null record the ID and
      // leave the labelled block, so the exception code after it runs instead of the constructor.
      // Example: with ac_draw_btn_linea and paint_colors both absent, the first six lookups
      // succeed. The seventh records ac_draw_btn_linea, and the remaining nine never run.
      ImageButton acDrawBtnBorrar = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_borrar);
      if (acDrawBtnBorrar == null) {
        id = R.id.ac_draw_btn_borrar;
        break missingId;
      }

      ImageButton acDrawBtnDeshacer = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_deshacer);
      if (acDrawBtnDeshacer == null) {
        id = R.id.ac_draw_btn_deshacer;
        break missingId;
      }

      ImageButton acDrawBtnDibujar = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_dibujar);
      if (acDrawBtnDibujar == null) {
        id = R.id.ac_draw_btn_dibujar;
        break missingId;
      }

      ImageButton acDrawBtnElipse = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_elipse);
      if (acDrawBtnElipse == null) {
        id = R.id.ac_draw_btn_elipse;
        break missingId;
      }

      ImageButton acDrawBtnGuardar = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_guardar);
      if (acDrawBtnGuardar == null) {
        id = R.id.ac_draw_btn_guardar;
        break missingId;
      }

      ImageButton acDrawBtnImagen = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_imagen);
      if (acDrawBtnImagen == null) {
        id = R.id.ac_draw_btn_imagen;
        break missingId;
      }

      ImageButton acDrawBtnLinea = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_linea);
      if (acDrawBtnLinea == null) {
        id = R.id.ac_draw_btn_linea;
        break missingId;
      }

      ImageButton acDrawBtnNuevo = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_nuevo);
      if (acDrawBtnNuevo == null) {
        id = R.id.ac_draw_btn_nuevo;
        break missingId;
      }

      ImageButton acDrawBtnRectangulo = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_rectangulo);
      if (acDrawBtnRectangulo == null) {
        id = R.id.ac_draw_btn_rectangulo;
        break missingId;
      }

      ImageButton acDrawBtnRehacer = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_rehacer);
      if (acDrawBtnRehacer == null) {
        id = R.id.ac_draw_btn_rehacer;
        break missingId;
      }

      ImageButton acDrawBtnTexto = ViewBindings.findChildViewById(rootView, R.id.ac_draw_btn_texto);
      if (acDrawBtnTexto == null) {
        id = R.id.ac_draw_btn_texto;
        break missingId;
      }

      // The RelativeLayout and the board are each searched from rootView, not the board from
      // inside the RelativeLayout. The board therefore only has to be somewhere under the root for
      // bind to succeed.
      RelativeLayout acDrawRlTablero = ViewBindings.findChildViewById(rootView, R.id.ac_draw_rl_tablero);
      if (acDrawRlTablero == null) {
        id = R.id.ac_draw_rl_tablero;
        break missingId;
      }

      DrawingBoardView acDrawTablero = ViewBindings.findChildViewById(rootView, R.id.ac_draw_tablero);
      if (acDrawTablero == null) {
        id = R.id.ac_draw_tablero;
        break missingId;
      }

      // The two scroll views differ only by ID, so each lookup must use its own ID, or both fields
      // would end up referring to the same view.
      HorizontalScrollView horizontalScrollView1 = ViewBindings.findChildViewById(rootView, R.id.horizontalScrollView1);
      if (horizontalScrollView1 == null) {
        id = R.id.horizontalScrollView1;
        break missingId;
      }

      HorizontalScrollView horizontalScrollView2 = ViewBindings.findChildViewById(rootView, R.id.horizontalScrollView2);
      if (horizontalScrollView2 == null) {
        id = R.id.horizontalScrollView2;
        break missingId;
      }

      LinearLayout paintColors = ViewBindings.findChildViewById(rootView, R.id.paint_colors);
      if (paintColors == null) {
        id = R.id.paint_colors;
        break missingId;
      }

      // The root cast comes last, so a root of the wrong type surfaces as ClassCastException only
      // after all sixteen lookups have passed.
      return new ActSketchBinding((LinearLayout) rootView, acDrawBtnBorrar, acDrawBtnDeshacer,
          acDrawBtnDibujar, acDrawBtnElipse, acDrawBtnGuardar, acDrawBtnImagen, acDrawBtnLinea,
          acDrawBtnNuevo, acDrawBtnRectangulo, acDrawBtnRehacer, acDrawBtnTexto, acDrawRlTablero,
          acDrawTablero, horizontalScrollView1, horizontalScrollView2, paintColors);
    }
    // The resource name is built only on this failure path; for example, a missing paint_colors
    // yields a message ending in id/paint_colors.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
