package com.valtalix.views.items;

/**
 * Told when a list item's answer changes, so the form can refresh what depends on it.
 */
public interface OnUpdateEventListener {
    void onUpdate();
}
