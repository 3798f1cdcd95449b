package com.valtalix.views.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valtalix.data.DBAdapter;
import com.valtalix.databinding.ItemIfelseBinding;

/**
 * Yes/no question (IdTipo 8): the answer is one of two radio buttons, stored as Value's name
 * ("True" or "False"); "" when neither is chosen.
 */
public class ItemSiNo extends Item {

    /**
     * The stored answers of a yes/no question.
     */
    public enum Value {
        True,
        False
    }

    private final ItemIfelseBinding mBinding;
    private DBAdapter mDbAdapter;
    private final int mIntIdProyecto;
    private final int mIntIdTabla;
    private OnUpdateEventListenerQuestionId mListener;

    /**
     * @param iIdProyecto           the record's project
     * @param iIdTabla              the record's row in the project's answer table
     * @param isValorPredeterminado the question's default answer is yes: the item starts on it
     */
    public ItemSiNo(Context context, DBAdapter dbAdapter, int iIdProyecto, int iIdTabla, boolean isValorPredeterminado) {
        super(context);
        mBinding = ItemIfelseBinding.inflate(LayoutInflater.from(context), this, true);
        mTxvTitulo = mBinding.sinoTxvTitulo;
        mTxvComment = mBinding.sinoTxvComment;
        mTxvError = mBinding.sinoTxvError;
        mDbAdapter = dbAdapter;
        mIntIdProyecto = iIdProyecto;
        mIntIdTabla = iIdTabla;
        if (isValorPredeterminado) {
            mBinding.sinoRbSi.setChecked(true);
        }
        mBinding.sinoRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mListener != null) {
                    mListener.onActualizar(getQuestionId());
                }
            }
        });
    }

    public void setDbAdapter(DBAdapter dbAdapter) {
        mDbAdapter = dbAdapter;
    }

    public void updateEventListener(OnUpdateEventListenerQuestionId listener) {
        mListener = listener;
    }

    public TextView getTxvError() {
        return mTxvError;
    }

    @Override
    public String getValue() {
        if (mBinding.sinoRbSi.isChecked()) {
            return Value.True.toString();
        }
        if (mBinding.sinoRbNo.isChecked()) {
            return Value.False.toString();
        }
        return "";
    }

    /**
     * Takes "True" or "False" (any case); anything else leaves the question unanswered.
     */
    @Override
    public void setValue(String sValue) {
        if (Value.True.toString().equalsIgnoreCase(sValue)) {
            mBinding.sinoRbSi.setChecked(true);
        } else if (Value.False.toString().equalsIgnoreCase(sValue)) {
            mBinding.sinoRbNo.setChecked(true);
        } else {
            mBinding.sinoRadioGroup.clearCheck();
        }
    }
}
