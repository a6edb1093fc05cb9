/*
 * Fetches a JSON array of current matches over HTTP with Volley, turns each element into a
 * Constants record in live_data_list, and refreshes the ListAdapter so the pull-to-refresh list
 * shows them. onCreateView inflates the layout, wires the adapter and the refresh listener, then
 * sends the first request. A pull gesture goes through startGetData, which checks connectivity and
 * runs a DBTask whose post-execute step ends the gesture and sends the request again. Each request
 * opens its own "Loading..." dialog, which its response or error handler hides. The adapter is
 * given this fragment, and the response callback rewrites the list it displays.
 */
package cricket.maza.dream.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ypyproductions.task.DBTask;
import com.ypyproductions.task.IDBTaskListener;
import com.ypyproductions.utils.ApplicationUtils;

import cricket.maza.dream.App.AppController;
import cricket.maza.dream.App.Constants;
import cricket.maza.dream.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class livecricket extends Fragment {
    RelativeLayout content_main;
    View rootView;
    SwipeRefreshLayout swipeRefreshLayout;
    private static String TAG=livecricket.class.getSimpleName();
    /**
     * Every makeJsonArrayRequest call queries this endpoint. The body must be a top-level JSON
     * array, or parsing fails at once and the list keeps its earlier entries.
     */
    private String urlJsonArry ="http://ams.mapps.cricbuzz.com/cbzandroid/2.0/currentmatches.json";
    private ListView listView;
    private PullToRefreshListView mListView;
    /**
     * Created in onCreateView before the first request is queued, so it exists when the response
     * handler calls notifyDataSetChanged on it.
     */
    public ListAdapter listAdapter;
    /**
     * Each response that parses as an array replaces the entries of this list with its matches.
     */
    public ArrayList<Constants> live_data_list=new ArrayList<>();
    /**
     * Holds the latest refresh task. Each pull gesture replaces it with a new one.
     */
    private DBTask mDBTask;
    /**
     * Configured in onCreateView and read only by showpDialog and hidepDialog.
     */
    private ProgressDialog pDialog;
    /**
     * The record being filled for the current array element. It is reassigned for each element, so
     * after the loop it refers to the last record added.
     */
    Constants constants;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.livecricket, container, false);
        content_main= (RelativeLayout) rootView.findViewById(R.id.content_main);
        // The list_tracks view in the layout must be a PullToRefreshListView, or this cast throws.
        mListView = (PullToRefreshListView) rootView.findViewById(R.id.list_tracks);
        listAdapter = new ListAdapter(this);
        mListView.setAdapter(listAdapter);
        // getContext is non-null here because onCreateView runs while the fragment is attached.
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        // With cancelable false, the back key does not close the dialog.
        pDialog.setCancelable(false);
        // A pull gesture runs startGetData, which fetches the matches again when online.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mListView.setVisibility(View.VISIBLE);
                startGetData(true);
            }
        });
        // The first load runs at once, without the connectivity check that pulls use. When
        // offline, the Volley error listener only hides the dialog and the list stays empty.
        makeJsonArrayRequest();
        return rootView;
    }
    /**
     * When offline, it only ends the pull gesture so the spinner stops, and no request is sent.
     * Otherwise all its work happens in the task's onPostExcute step.
     */
    private void startGetData(final boolean isRefresh)
    {
        if(!ApplicationUtils.isOnline(getActivity()))
        {
            mListView.onRefreshComplete();
            return;
        }

        // The pre-execute and background callbacks are empty, so the task only serves to reach
        // onPostExcute.
        mDBTask=new DBTask(new IDBTaskListener() {
            @Override
            public void onPreExcute() {
            }

            @Override
            public void onDoInBackground() {
            }

            @Override
            public void onPostExcute() {
                // Ends the pull gesture first, fetches the matches again, then shows a short
                // "Loading..." dialog that closes itself.
                mListView.onRefreshComplete();
                makeJsonArrayRequest();
                // This dialog is separate from the one makeJsonArrayRequest opens, so two
                // "Loading..." dialogs can show at once. This one closes after 500 ms whether or
                // not the response has come.
                final ProgressDialog progressBar = new ProgressDialog(getContext());
                progressBar.setMessage("Loading...");
                progressBar.show();
                Runnable progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        progressBar.cancel();
                    }
                };
                // A Handler built without a looper argument binds to the current thread's looper,
                // so the cancel runs on that thread 500 ms later.
                Handler mPdCanceller = new Handler();
                mPdCanceller.postDelayed(progressRunnable, 500);

            }
        });
        mDBTask.execute();
    }

  /**
   * Each call creates a new dialog and a new request, and no earlier request is cancelled.
   * Overlapping pulls therefore each clear and refill the list when their responses arrive, in
   * arrival order.
   */
  private void makeJsonArrayRequest() {

    final ProgressDialog progressBar = new ProgressDialog(getContext());
    progressBar.setMessage("Loading...");
    progressBar.show();

        // Every request in this fragment is queued under the same tag, "string_req".
        String tag_string_req = "string_req";
        // StringRequest passes the raw body to onResponse as a String, and Volley delivers it on
        // the main thread.
        StringRequest req = new StringRequest(Request.Method.GET, urlJsonArry,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Parsing happens before clear, so a body that is not an array jumps
                            // to the catch with the earlier entries still listed.
                            JSONArray jsonArray = new JSONArray(response);
                            live_data_list.clear();
                            // Example: an array of 3 where element 2 lacks "srs". Element 1 is
                            // added. Element 2 throws at srs before it is added. Element 3 is
                            // never read, and the list ends with 1 entry.
                            int count = 0;
                            // Each getString and getJSONObject throws if its key is missing.
                            // Entries parsed before the failing element stay in the list, and
                            // later elements are skipped.
                            while (count < jsonArray.length()) {
                                // A fresh record for each element, so records already added to the
                                // list are not overwritten.
                                constants = new Constants();
                                JSONObject jsonObject = jsonArray.getJSONObject(count);
                                // matchId, srs and datapath are required at the top level.
                                // "header", "team1" and "team2" are optional, and when one is
                                // absent the record's fields from it keep their defaults.
                                constants.matchId=jsonObject.getString("matchId");
                                // values read but not kept may be missing, so they are read with
                                // optString, which does not throw
                                jsonObject.optString("srsid");
                                constants.srs=jsonObject.getString("srs");
                                constants.datapath=jsonObject.getString("datapath");
                                // When "header" is present, every key read with getString inside
                                // it is required, and a missing one fails the whole element.
                                if (jsonObject.has("header")) {
                                    JSONObject object_header = jsonObject.getJSONObject("header");
                                    object_header.optString("start_time");
                                    object_header.optString("end_time");
                                    object_header.optString("startdt");
                                    constants.stTme = object_header.getString("stTme");
                                    object_header.optString("stTmeGMT");
                                    object_header.optString("enddt");
                                    constants.mnum = object_header.getString("mnum");
                                    constants.type = object_header.getString("type");
                                    constants.mchDesc = object_header.getString("mchDesc");
                                    constants.mchState = object_header.getString("mchState");
                                    constants.TW = object_header.getString("TW");
                                    constants.decisn = object_header.getString("decisn");
                                    object_header.optString("vzone");
                                    constants.vcity = object_header.getString("vcity");
                                    constants.vcountry = object_header.getString("vcountry");
                                    constants.status = object_header.getString("status");
                                    object_header.optString("addnStatus");
                                    object_header.optString("MOM");
                                    object_header.optString("NoOfIngs");

                                }
                                // "miniscore" is optional. When it is present, "striker" must be
                                // an object inside it, or the element fails; "nonStriker",
                                // "bowler" and "nsbowler" may be missing. Of these, only the
                                // striker's runs are stored.
                                if (jsonObject.has("miniscore")) {
                                    JSONObject object_miniScore = jsonObject.getJSONObject("miniscore");
                                    constants.batteamid = object_miniScore.getString("batteamid");
                                    constants.batteamscore = object_miniScore.getString("batteamscore");
                                    constants.bowlteamid = object_miniScore.getString("bowlteamid");
                                    constants.bowlteamscore = object_miniScore.getString("bowlteamscore");
                                    constants.overs=object_miniScore.getString("overs");
                                    object_miniScore.optString("bowlteamovers");
                                    object_miniScore.optString("rrr");
                                    object_miniScore.optString("crr");
                                    object_miniScore.optString("cprtshp");
                                    object_miniScore.optString("prevOvers");
                                    object_miniScore.optString("lWkt");
                                    object_miniScore.optString("oversleft");
                                    JSONObject object_striker = object_miniScore.getJSONObject("striker");
                                    object_striker.optString("fullName");
                                    constants.runs = object_striker.getString("runs");
                                    object_striker.optString("balls");
                                    object_striker.optString("fours");
                                    object_striker.optString("sixes");

                                    if (object_miniScore.has("nonStriker")) {
                                        JSONObject object_nonStriker = object_miniScore.getJSONObject("nonStriker");
                                        object_nonStriker.optString("fullName");
                                        object_nonStriker.optString("runs");
                                        object_nonStriker.optString("balls");
                                        object_nonStriker.optString("fours");
                                        object_nonStriker.optString("sixes");
                                    }

                                    if (object_miniScore.has("bowler")) {
                                        JSONObject object_bowler = object_miniScore.getJSONObject("bowler");
                                        object_bowler.optString("fullName");
                                        object_bowler.optString("overs");
                                        object_bowler.optString("maidens");
                                        object_bowler.optString("runs");
                                        object_bowler.optString("wicket");
                                    }

                                    if (object_miniScore.has("nsbowler")) {
                                        JSONObject object_nsBowler = object_miniScore.getJSONObject("nsbowler");
                                        object_nsBowler.optString("fullName");
                                        object_nsBowler.optString("overs");
                                        object_nsBowler.optString("maidens");
                                        object_nsBowler.optString("runs");
                                        object_nsBowler.optString("wicket");
                                    }

                                }
                                // The team1 flag goes into the field flag, while team2's goes into
                                // team2_flag.
                                if (jsonObject.has("team1")) {
                                    JSONObject object_team1 = jsonObject.getJSONObject("team1");
                                    constants.team1_id = object_team1.getString("id");
                                    object_team1.optString("name");
                                    constants.team1_fName = object_team1.getString("fName");
                                    constants.team1_sName=object_team1.getString("sName");
                                    constants.flag = object_team1.getString("flag");

                                }
                                if (jsonObject.has("team2")) {
                                    JSONObject object_team2 = jsonObject.getJSONObject("team2");
                                    constants.team2_id = object_team2.getString("id");
                                    object_team2.optString("name");
                                    constants.team2_fName = object_team2.getString("fName");
                                    constants.team2_sName=object_team2.getString("sName");
                                    constants.team2_flag = object_team2.getString("flag");

                                }
                                // "valueAdd" and its "alerts" object are optional. Nothing from
                                // them is stored.
                                if (jsonObject.has("valueAdd")) {
                                    JSONObject alerts = jsonObject.getJSONObject("valueAdd");
                                    if (alerts.has("alerts")) {
                                        JSONObject object_alerts = alerts.getJSONObject("alerts");
                                        object_alerts.optString("enabled");
                                        object_alerts.optString("type");
                                    }

                                }

                                // Reached only after every required key of this element has
                                // parsed, so partly filled records are never added.
                                live_data_list.add(constants);

                                count++;
                            }
                            // One notification after the loop redraws all rows at once.
                            listAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the entries that parsed before the failing element.
                            listAdapter.notifyDataSetChanged();
                            // The user may have left the screen before the response came.
                            if (getContext() != null)
                                Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        // Runs after both a full parse and a JSONException, so the dialog closes
                        // either way.
                        progressBar.hide();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every branch hides the dialog, so any VolleyError closes it. The list keeps its
                // earlier entries and no message is shown.
                if ((error instanceof NetworkError) || (error instanceof ServerError)
                        || (error instanceof AuthFailureError)
                        || (error instanceof ParseError)
                        || (error instanceof NoConnectionError)) {
                    progressBar.hide();
                }
                else if (error instanceof TimeoutError) {
                    progressBar.hide();
                }
                progressBar.hide();
            }
        });

        // Adding String request to request queue
        AppController.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * Shows the dialog only if it is not already showing, so repeated calls do not show it twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * dismiss removes the dialog from its window, unlike the hide used for the request dialogs.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }



    /**
     * No request is cancelled on detach, so a response can still arrive afterwards. The getContext
     * check in the response handler covers the Toast in that case.
     */
    @Override
    public void onDetach() {
        super.onDetach();

    }
}
