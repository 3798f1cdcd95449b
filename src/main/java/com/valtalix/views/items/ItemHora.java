package com.valtalix.views.items;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.valtalix.databinding.ItemHourBinding;

import java.util.Calendar;
import java.util.Locale;

/**
 * Time question (IdTipo 6): the answer, "HH:mm" on 24 hours, is picked with a time picker opened
 * from the clock button or the field. Also used from XML (the filter dialog's time range).
 */
public class ItemHora extends Item {

    private ItemHourBinding mBinding;
    private OnUpdateEventListenerQuestionId mListener;

    public ItemHora(Context context, int iIdRol) {
        super(context);
        init(context, iIdRol);
    }

    public ItemHora(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    private void init(Context context, int iIdRol) {
        mBinding = ItemHourBinding.inflate(LayoutInflater.from(context), this, true);
        mTxvTitulo = mBinding.horaTxvTitulo;
        mTxvComment = mBinding.horaTxvComment;
        mTxvError = mBinding.horaTxvError;
        OnClickListener showPicker = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        };
        mBinding.horaBtnReloj.setOnClickListener(showPicker);
        mBinding.horaEdtValor.setOnClickListener(showPicker);
        mBinding.horaBtnReloj.setEnabled(iIdRol != ROL_CONSULTA);
        mBinding.horaEdtValor.setEnabled(iIdRol != ROL_CONSULTA);
    }

    /**
     * Opens the time picker on the current answer, or on the current time when there is none.
     */
    public TimePickerDialog showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        int iHora = calendar.get(Calendar.HOUR_OF_DAY);
        int iMinuto = calendar.get(Calendar.MINUTE);
        String[] partes = getValue().split(":");
        if (partes.length >= 2) {
            try {
                iHora = Integer.parseInt(partes[0].trim());
                iMinuto = Integer.parseInt(partes[1].trim());
            } catch (NumberFormatException e) {
                // not a time: the current one
            }
        }
        TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setValue(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
                if (mListener != null) {
                    mListener.onActualizar(getQuestionId());
                }
            }
        }, iHora, iMinuto, true);
        dialog.show();
        return dialog;
    }

    public void updateEventListener(OnUpdateEventListenerQuestionId listener) {
        mListener = listener;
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
        return mBinding.horaEdtValor.getText().toString();
    }

    @Override
    public void setValue(String sValue) {
        mBinding.horaEdtValor.setText(sValue == null ? "" : sValue);
    }
}
