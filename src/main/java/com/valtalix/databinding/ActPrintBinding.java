/*
 * Binds the act_print layout, exposing a Button, two EditTexts, a TextView and an inner
 * LinearLayout alongside the root LinearLayout. inflate creates the view tree from the layout
 * resource and hands its root to bind. bind resolves each child by id and constructs the holder
 * only when all five are present. Each field is final and set once, so a binding keeps pointing at
 * the views of the tree it was built from.
 */
package com.valtalix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtalix.R;

public final class ActPrintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonPrint;

  @NonNull
  public final EditText editMacAddr;

  @NonNull
  public final EditText editPrinterID;

  @NonNull
  public final LinearLayout printContainer;

  @NonNull
  public final TextView textMsg;

  private ActPrintBinding(@NonNull LinearLayout rootView, @NonNull Button buttonPrint,
      @NonNull EditText editMacAddr, @NonNull EditText editPrinterID,
      @NonNull LinearLayout printContainer, @NonNull TextView textMsg) {
    this.rootView = rootView;
    this.buttonPrint = buttonPrint;
    this.editMacAddr = editMacAddr;
    this.editPrinterID = editPrinterID;
    this.printContainer = printContainer;
    this.textMsg = textMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActPrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; with attachToParent true it is added to
    // parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.act_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActPrintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No field here refers to the root, so all five views come from lookups. The root is only
      // cast at construction, where a root that is not a LinearLayout throws ClassCastException.
      id = R.id.buttonPrint;
      Button buttonPrint = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrint == null) {
        break missingId;
      }

      id = R.id.editMacAddr;
      EditText editMacAddr = ViewBindings.findChildViewById(rootView, id);
      if (editMacAddr == null) {
        break missingId;
      }

      id = R.id.editPrinterID;
      EditText editPrinterID = ViewBindings.findChildViewById(rootView, id);
      if (editPrinterID == null) {
        break missingId;
      }

      id = R.id.print_container;
      LinearLayout printContainer = ViewBindings.findChildViewById(rootView, id);
      if (printContainer == null) {
        break missingId;
      }

      id = R.id.textMsg;
      TextView textMsg = ViewBindings.findChildViewById(rootView, id);
      if (textMsg == null) {
        break missingId;
      }

      return new ActPrintBinding((LinearLayout) rootView, buttonPrint, editMacAddr, editPrinterID,
          printContainer, textMsg);
    }
    // Reached only via break, with id holding the first lookup that returned null; a null
    // editMacAddr, for example, is reported without editPrinterID, print_container or textMsg ever
    // being checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
