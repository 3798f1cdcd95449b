package com.valtalix.utils;

/**
 * Answer to a yes/no request, such as a runtime permission: onPositive when it is granted,
 * onNegative when it is refused.
 */
public interface OnPositiveNegativeResponseListener {

    void onPositive();

    void onNegative();
}
