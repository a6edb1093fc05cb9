package cricket.maza.dream.App;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import cricket.maza.dream.R;

/**
 * The application: one Volley queue for every request of the app. When the system property
 * cricket.server is set, each request goes to that server, keeping the path and query of its URL.
 */
public class AppController extends Application {
    /**
     * Set in onCreate, so getInstance gives null until the application has been created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The queue is made at the first request, and the property is read only then. A server set
        // later does not reach this queue.
        if (mRequestQueue == null) {
            final String server = System.getProperty("cricket.server");
            HurlStack stack = server == null ? null : new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return originalUrl.replaceFirst("^[a-z]+://[^/]+", server);
                }
            });
            // A null stack lets Volley choose its default.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    /** The team whose id is its index in the teams array. */
    public String getTeamName(int id) {
        // An id outside the array throws ArrayIndexOutOfBoundsException.
        return getResources().getStringArray(R.array.teams)[id];
    }
}
