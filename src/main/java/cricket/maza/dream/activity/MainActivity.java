/*
 * Sets the main layout, then adds the recent fragment and the livecricket fragment to their
 * containers in one transaction.
 */
package cricket.maza.dream.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cricket.maza.dream.R;

/** The launcher: the poll strip on top, the current matches below. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores both fragments itself, and adding them again
        // would duplicate them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.recent_container, new recent())
                    .add(R.id.livecricket_container, new livecricket())
                    .commit();
        }
    }
}
