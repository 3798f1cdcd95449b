package com.valtalix.views.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One question of a form shown as a view: its title, its help comment, an error mark and its
 * answer. Each question type is a subclass that inflates its own layout and hands its title,
 * comment and error views to this class; getValue and setValue carry the answer as the text that
 * is stored in the record's answer column.
 */
public abstract class Item extends LinearLayout {

    /**
     * The role that only consults records: its items show the answer but do not take one.
     */
    protected static final int ROL_CONSULTA = 7;

    private int mIntQuestionId;
    private boolean mIsMasterField;

    protected TextView mTxvTitulo;
    protected TextView mTxvComment;
    protected TextView mTxvError;

    public Item(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setQuestionId(int iIdQuestion) {
        mIntQuestionId = iIdQuestion;
    }

    public int getQuestionId() {
        return mIntQuestionId;
    }

    /**
     * True when the question is a field of the project's master (key) table.
     */
    public void setIsMasterField(boolean isMasterField) {
        mIsMasterField = isMasterField;
    }

    public void setTitle(String sTitle) {
        mTxvTitulo.setText(sTitle);
    }

    /**
     * The question's help text, shown under the title; an empty one hides the line.
     */
    public void setComment(String sComment) {
        boolean isEmpty = sComment == null || sComment.trim().isEmpty();
        mTxvComment.setText(isEmpty ? "" : sComment);
        mTxvComment.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    public TextView getErrorTv() {
        return mTxvError;
    }

    /**
     * The answer as stored, "" when there is none.
     */
    public abstract String getValue();

    public abstract void setValue(String sValue);
}
