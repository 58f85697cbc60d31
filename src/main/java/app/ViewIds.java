package app;

import fm.radios.india.R;

/** View ids that the screens look up through their view caches. */
public final class ViewIds {
    /**
     * The tests look up views through these same fields, so a renamed id changes in one place.
     */
    public static final int searchField = R.id.searchField;
    public static final int clearButton = R.id.clearButton;
    public static final int recyclerView = R.id.recyclerView;
    public static final int titleText = R.id.titleText;
    public static final int emptyImage = R.id.emptyImage;
    public static final int noInternetText = R.id.noInternetText;

    private ViewIds() {}
}
