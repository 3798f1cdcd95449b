/*
 * Binds the item_gps layout, a LinearLayout with a GPS ImageButton, a value EditText, a
 * ProgressBar, comment, error and title TextViews and a nested LinearLayout named mapView. inflate
 * creates the tree and hands it to bind, which must find all seven children by id in a fixed order
 * or throw. This layout has no options button, and its root is exposed only through getRoot.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ItemGpsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton gpsBtnGps;

  @NonNull
  public final EditText gpsEdtValor;

  @NonNull
  public final ProgressBar gpsProgress;

  @NonNull
  public final TextView gpsTxvComment;

  @NonNull
  public final TextView gpsTxvError;

  @NonNull
  public final TextView gpsTxvTitulo;

  @NonNull
  public final LinearLayout mapView;

  private ItemGpsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton gpsBtnGps,
      @NonNull EditText gpsEdtValor, @NonNull ProgressBar gpsProgress,
      @NonNull TextView gpsTxvComment, @NonNull TextView gpsTxvError,
      @NonNull TextView gpsTxvTitulo, @NonNull LinearLayout mapView) {
    this.rootView = rootView;
    this.gpsBtnGps = gpsBtnGps;
    this.gpsEdtValor = gpsEdtValor;
    this.gpsProgress = gpsProgress;
    this.gpsTxvComment = gpsTxvComment;
    this.gpsTxvError = gpsTxvError;
    this.gpsTxvTitulo = gpsTxvTitulo;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGpsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is forced false so the root is added at most once, by the addView below;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGpsBinding bind(@NonNull View rootView) {
    // A missing view leaves its id in id and breaks out to the error below.
    int id;
    missingId: {
      id = R.id.gps_btn_gps;
      ImageButton gpsBtnGps = ViewBindings.findChildViewById(rootView, id);
      if (gpsBtnGps == null) {
        break missingId;
      }

      id = R.id.gps_edt_valor;
      EditText gpsEdtValor = ViewBindings.findChildViewById(rootView, id);
      if (gpsEdtValor == null) {
        break missingId;
      }

      id = R.id.gps_progress;
      ProgressBar gpsProgress = ViewBindings.findChildViewById(rootView, id);
      if (gpsProgress == null) {
        break missingId;
      }

      // The id is gps_txv_Comment with a capital C and must match the layout's id exactly.
      id = R.id.gps_txv_Comment;
      TextView gpsTxvComment = ViewBindings.findChildViewById(rootView, id);
      if (gpsTxvComment == null) {
        break missingId;
      }

      id = R.id.gps_txv_error;
      TextView gpsTxvError = ViewBindings.findChildViewById(rootView, id);
      if (gpsTxvError == null) {
        break missingId;
      }

      id = R.id.gps_txv_titulo;
      TextView gpsTxvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (gpsTxvTitulo == null) {
        break missingId;
      }

      // mapView is a child LinearLayout found by id, not the root, so it is a separate view from
      // getRoot.
      id = R.id.mapView;
      LinearLayout mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      return new ItemGpsBinding((LinearLayout) rootView, gpsBtnGps, gpsEdtValor, gpsProgress,
          gpsTxvComment, gpsTxvError, gpsTxvTitulo, mapView);
    }
    // Names only the first missing id; if gps_progress and mapView are both absent, the message
    // names gps_progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
