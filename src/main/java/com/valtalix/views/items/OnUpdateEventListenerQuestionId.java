package com.valtalix.views.items;

/**
 * Told when an item's answer changes; the argument is the item's question id.
 */
public interface OnUpdateEventListenerQuestionId {
    void onActualizar(int idQuestion);
}
