package io.neun;

/**
 * Ids of the bindable variables of the app's layouts; _all stands for every field of an observed
 * object, which is the id a LiveData change reports.
 */
public class BR {
    public static final int _all = 0;
    public static final int Fragment = 1;
    public static final int ViewModel = 2;
    public static final int iconDrawable = 3;
    public static final int measurement = 4;
    public static final int progress = 5;
    public static final int subtitle = 6;
    public static final int tintColor = 7;
    public static final int title = 8;
    public static final int visible = 9;
    public static final int viewModel = 10;
    public static final int fragment = 11;
    public static final int carrier = 12;
    public static final int signalLabel = 13;
    public static final int provider = 14;
}
