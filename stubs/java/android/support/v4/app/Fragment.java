package android.support.v4.app;

/**
 * Stand-in for the Android support library's Fragment, which no registry here serves: the
 * framework's own Fragment, which already has what the app calls.
 */
public class Fragment extends android.app.Fragment {
}
