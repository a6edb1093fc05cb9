package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the Android support library's AppCompatActivity, which no registry here serves:
 * a framework Activity whose fragment manager is the framework's.
 */
public class AppCompatActivity extends Activity {
    /**
     * Gives the framework's FragmentManager, not the support library's own type.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
