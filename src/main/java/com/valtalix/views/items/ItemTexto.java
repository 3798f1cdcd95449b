package com.valtalix.views.items;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import com.valtalix.databinding.ItemEditTextLayoutBinding;

/**
 * Text question (IdTipo 3): the answer is typed in one field, whose character count shows under
 * it.
 */
public class ItemTexto extends Item {

    /**
     * IdFormato of a text question whose answer must be an e-mail address or a web address;
     * ValidarItem checks them, and the keyboard offers the matching layout.
     */
    public static final int FORMATO_EMAIL = 2;
    public static final int FORMATO_SITIO_WEB = 3;

    private final ItemEditTextLayoutBinding mBinding;

    /**
     * @param iIdCapturaModo how the answer is captured (1 typed, the default)
     * @param isBloqueada    the answer is shown and cannot be changed
     * @param iIdFormato     the format the answer must have (FORMATO_*), 0 or 1 for free text
     */
    public ItemTexto(Context context, int iIdRol, int iIdCapturaModo, boolean isBloqueada, int iIdFormato) {
        super(context);
        mBinding = ItemEditTextLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        mTxvTitulo = mBinding.textoTxvTitulo;
        mTxvComment = mBinding.textoTxvComment;
        mTxvError = mBinding.textoTxvError;

        int iInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        if (iIdFormato == FORMATO_EMAIL) {
            iInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (iIdFormato == FORMATO_SITIO_WEB) {
            iInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
        }
        mBinding.textoEdtValor.setInputType(iInputType);
        mBinding.textoEdtValor.setEnabled(iIdRol != ROL_CONSULTA && !isBloqueada);

        mBinding.textViewCharacters.setText("0");
        mBinding.textoEdtValor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mBinding.textViewCharacters.setText(String.valueOf(s.length()));
            }
        });
    }

    /**
     * Tags the title view, so the form can find it by its question id.
     */
    public void setTagTitle(String sTag) {
        mTxvTitulo.setTag(sTag);
    }

    public void setErrorTag(String sTag) {
        mTxvError.setTag(sTag);
    }

    public void setIsSingleLined(boolean isSingleLine) {
        mBinding.textoEdtValor.setSingleLine(isSingleLine);
    }

    @Override
    public String getValue() {
        return mBinding.textoEdtValor.getText().toString();
    }

    @Override
    public void setValue(String sValue) {
        mBinding.textoEdtValor.setText(sValue == null ? "" : sValue);
    }
}
