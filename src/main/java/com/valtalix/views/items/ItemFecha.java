package com.valtalix.views.items;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.valtalix.databinding.ItemDateBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date question (IdTipo 5): the answer, "yyyy-MM-dd", is picked with a date picker opened from
 * the calendar button or the field. Also used from XML (the filter dialog's date range).
 */
public class ItemFecha extends Item {

    private static final String FORMATO_FECHA = "yyyy-MM-dd";

    private ItemDateBinding mBinding;
    private OnUpdateEventListenerQuestionId mListener;

    public ItemFecha(Context context, int iIdRol) {
        super(context);
        init(context, iIdRol);
    }

    public ItemFecha(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    private void init(Context context, int iIdRol) {
        mBinding = ItemDateBinding.inflate(LayoutInflater.from(context), this, true);
        mTxvTitulo = mBinding.fechaTxvTitulo;
        mTxvComment = mBinding.fechaTxvComment;
        mTxvError = mBinding.fechaTxvError;
        OnClickListener showPicker = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        };
        mBinding.fechaBtnCalendario.setOnClickListener(showPicker);
        mBinding.fechaEdtValor.setOnClickListener(showPicker);
        setEditable(iIdRol != ROL_CONSULTA);
    }

    /**
     * Opens the date picker on the current answer, or on today when there is none.
     */
    public DatePickerDialog showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMATO_FECHA, Locale.US).parse(getValue()));
        } catch (ParseException e) {
            // no answer yet: today
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                setValue(new SimpleDateFormat(FORMATO_FECHA, Locale.US).format(picked.getTime()));
                if (mListener != null) {
                    mListener.onActualizar(getQuestionId());
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
        return dialog;
    }

    public void updateEventListener(OnUpdateEventListenerQuestionId listener) {
        mListener = listener;
    }

    /**
     * A date that is not editable is shown but the picker does not open.
     */
    public void setEditable(boolean isEditable) {
        mBinding.fechaBtnCalendario.setEnabled(isEditable);
        mBinding.fechaEdtValor.setEnabled(isEditable);
    }

    /**
     * Hides the item when the question is hidden or a rule hides it, shows it otherwise; returns
     * whether it is hidden.
     */
    public boolean getHidden(boolean isOculta, boolean isOcultaCondicion) {
        boolean isHidden = isOculta || isOcultaCondicion;
        setVisibility(isHidden ? View.GONE : View.VISIBLE);
        return isHidden;
    }

    @Override
    public String getValue() {
        return mBinding.fechaEdtValor.getText().toString();
    }

    @Override
    public void setValue(String sValue) {
        mBinding.fechaEdtValor.setText(sValue == null ? "" : sValue);
    }
}
