package com.valtalix.views.activities.page;

/**
 * A page of a record's form as the summary lists it.
 */
public class PageModel {

    private final int mIntId;
    private final String mStrName;
    private final String mStrTotal;
    private final boolean mIsEnabled;

    /**
     * @param id      the page's _id
     * @param name    its name
     * @param orden   its order in the project (the summary lists the pages in this order)
     * @param total   "answered/total" of its questions
     * @param enabled whether it can be opened yet (page-by-page projects open them in turn)
     */
    public PageModel(int id, String name, int orden, String total, boolean enabled) {
        mIntId = id;
        mStrName = name;
        mStrTotal = total;
        mIsEnabled = enabled;
    }

    public int getId() {
        return mIntId;
    }

    public String getName() {
        return mStrName;
    }

    public String getTotal() {
        return mStrTotal;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }
}
