package cricket.maza.dream.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import cricket.maza.dream.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs MainActivity as its host would, against the stand-in server of stubs/, prints
 * what the screen shows and writes a picture of it to target/app.png. Not a test; run it with
 * mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart extends ServerTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        // The poll strip and the match list load separately, so this waits for both.
        idleUntil(() -> pollStrip(main).getChildCount() > 0 && matchRows(main).getCount() > 0);

        for (int i = 0; i < pollStrip(main).getChildCount(); i++) {
            System.out.println("Poll: " + text(pollStrip(main).getChildAt(i), R.id.txtQuestion));
        }
        Adapter rows = matchRows(main);
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView builds a fresh row, because rows off screen are not children of
            // the list.
            View row = rows.getView(i, null, matchList(main));
            System.out.println("Match: " + text(row, R.id.txtMchDesc) + " | " + text(row, R.id.txtSrs)
                    + " | " + text(row, R.id.txtStatus) + " | " + text(row, R.id.txtScore));
        }

        View window = main.getWindow().getDecorView();
        // The window has the size set by @Config. A zero width or height would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and target/ must exist. PNG ignores the
        // quality of 100.
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/app.png");
    }
}
