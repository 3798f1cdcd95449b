package com.valtalix.views.items;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;

import com.valtalix.data.DBAdapter;
import com.valtalix.databinding.ItemEditTextLayoutBinding;
import com.valtalix.utils.Format;

import java.math.BigDecimal;

/**
 * Numeric question (IdTipo 4 decimal, 22 integer): the answer is typed as a number. When bounds
 * are given, an edit that would put the number outside them is refused; a calculated question
 * only shows its value.
 */
public class ItemNumerico extends Item {

    private final ItemEditTextLayoutBinding mBinding;
    private final int mIntDecimales;
    private boolean mIsDecimal;
    private int mIntIdFormatoNumerico;
    private int mIntIdTipo;

    /**
     * @param iDecimales   decimals the answer may have; more than 0 lets a decimal point be typed
     * @param iIsCalculada 1 when the value is calculated from other answers: it is not typed
     * @param lMin         lowest value, or null for none
     * @param lMax         highest value, or null for none
     * @param isBloqueada  the answer is shown and cannot be changed
     */
    public ItemNumerico(Context context, int iIdRol, int iDecimales, DBAdapter dbAdapter, int iIsCalculada,
                        final Long lMin, final Long lMax, boolean isBloqueada) {
        super(context);
        mBinding = ItemEditTextLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        mTxvTitulo = mBinding.textoTxvTitulo;
        mTxvComment = mBinding.textoTxvComment;
        mTxvError = mBinding.textoTxvError;
        mBinding.textViewCharacters.setVisibility(GONE);
        mIntDecimales = iDecimales;

        setInputType();
        mBinding.textoEdtValor.setEnabled(iIdRol != ROL_CONSULTA && iIsCalculada != 1 && !isBloqueada);

        if (lMin != null || lMax != null) {
            mBinding.textoEdtValor.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String sResult = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                            + dest.subSequence(dend, dest.length());
                    BigDecimal number;
                    try {
                        number = new BigDecimal(sResult.replace(',', '.'));
                    } catch (NumberFormatException e) {
                        // "-" or "" while typing: not a number yet
                        return null;
                    }
                    if ((lMin != null && number.signum() < 0 && number.compareTo(BigDecimal.valueOf(lMin)) < 0)
                            || (lMax != null && number.compareTo(BigDecimal.valueOf(lMax)) > 0)) {
                        return dest.subSequence(dstart, dend);
                    }
                    return null;
                }
            }});
        }
    }

    public ItemNumerico(Context context, int iIdRol, int iDecimales, DBAdapter dbAdapter, int iIsCalculada,
                        boolean isBloqueada) {
        this(context, iIdRol, iDecimales, dbAdapter, iIsCalculada, null, null, isBloqueada);
    }

    private void setInputType() {
        int iInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        if (mIsDecimal || mIntDecimales > 0) {
            iInputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        mBinding.textoEdtValor.setInputType(iInputType);
    }

    public void setIsDecimal(boolean isDecimal) {
        mIsDecimal = isDecimal;
        setInputType();
    }

    public void setNumericFormatId(int iIdFormatoNumerico) {
        mIntIdFormatoNumerico = iIdFormatoNumerico;
    }

    public void setTypeId(int iIdTipo) {
        mIntIdTipo = iIdTipo;
    }

    public void setTagTitle(String sTag) {
        mTxvTitulo.setTag(sTag);
    }

    public void setErrorTag(String sTag) {
        mTxvError.setTag(sTag);
    }

    /**
     * The number as it is saved: a decimal question's (IdTipo 4) rounded to its decimals with a
     * decimal point (Format.numericFormatForSave); others as typed.
     */
    @Override
    public String getValue() {
        return Format.numericFormatForSave(mBinding.textoEdtValor.getText().toString(), mIntDecimales,
                mIntIdFormatoNumerico, mIntIdTipo == 4);
    }

    @Override
    public void setValue(String sValue) {
        mBinding.textoEdtValor.setText(sValue == null ? "" : sValue);
    }
}
