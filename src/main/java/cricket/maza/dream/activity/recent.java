/*
 * Asks a server whether polls are available, then shows either a horizontal RecyclerView of polls
 * or the layout_noPre view. makeJsonRequest sets the poll flag and then runs a callback from
 * onCreateView that picks the layout and, when poll is true, calls makeJsonArrayRequest. That
 * request parses each poll's question and options into four parallel lists held by the fragment,
 * which the inner RecyclerViewDataAdapter reads by row position. A row's submit button starts
 * PollActivity with that poll's question and its choice, id and poll id lists. The four lists are
 * cleared and filled together, so they stay the same length. getItemCount counts list_que, and
 * onBindViewHolder indexes the other three at the same position.
 */
package cricket.maza.dream.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ypyproductions.task.DBTask;
import com.ypyproductions.task.IDBTaskListener;
import com.ypyproductions.utils.ApplicationUtils;

import cricket.maza.dream.App.AppController;
import cricket.maza.dream.App.Constants;
import cricket.maza.dream.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class recent extends Fragment
    {
        Constants constants;
        RelativeLayout content_main;
        /**
         * The question of the poll being parsed. It is shared across iterations and reassigned for
         * each poll.
         */
        String que;
        String[] choice;
        private PullToRefreshListView mListView;
        private static String TAG = MainActivity.class.getSimpleName();
        /**
         * Must return a top-level array of poll objects, each with a "question" string and an
         * "options" array.
         */
        private String urlJsonArry = "http://203.0.113.10/api/polls";
        private ListView listView;
        public ListAdapter_recent listAdapter;
        public ArrayList<Constants> live_data_list = new ArrayList<>();

        private DBTask mDBTask;
        private ProgressDialog pDialog;
        /**
         * list_id, list_poll_id and list hold one poll's option ids, poll ids and choices. Each
         * poll gets new instances, so lists already stored for earlier polls are not changed by
         * later ones.
         */
        List<String>list_id;
        List<String>list_poll_id;
        List<String>list_poll;
        List<String> list_option;
        String SelectedPollId;
        String SelectedListId;
        String ans_one,ans_two,ans_three,ans_four;
        List<String>list;
        List<String>list_vote;
        // The question and the three option lists of each poll, by row position.
        List<String> list_que = new ArrayList<>();
        List<List<String>> list_choices = new ArrayList<>();
        List<List<String>> list_ids = new ArrayList<>();
        List<List<String>> list_poll_ids = new ArrayList<>();

        String [] poll_id;
        String [] ids;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * jsonArray and jsonObject are shared fields, reassigned while the poll response is
         * parsed.
         */
        JSONArray jArray,jsonArray;
        JSONObject object,jsonObject;
        private RecyclerView mRecyclerView;
        private RecyclerViewDataAdapter recyclerViewAdapter;
        /**
         * Starts true, so when the availability request fails the poll layout is shown and the
         * poll list is requested.
         */
        boolean poll=true;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = inflater.inflate(R.layout.prediction_view, container, false);

             final LinearLayout layout_noPre = (LinearLayout) view.findViewById(R.id.layout_noPre);
             final LinearLayout layout_Pre = (LinearLayout) view.findViewById(R.id.layout_Pre);
             mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list);

             LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

            // HORIZONTAL with reverseLayout true places row 0 at the end side, and later rows
            // follow toward the start.
            LinearLayoutManager HorizontalLayout = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,true);
            mRecyclerView.setLayoutManager(HorizontalLayout);
            // Tells the RecyclerView that adapter changes do not change its own size, so it can
            // skip a full layout pass for them.
            mRecyclerView.setHasFixedSize(true);
            // The adapter holds no copy of the data. It reads the fragment's lists each time it
            // counts or binds rows.
            recyclerViewAdapter = new RecyclerViewDataAdapter(getContext());
            mRecyclerView.setAdapter(recyclerViewAdapter);
            // This request is asynchronous. The poll check below runs when its answer or its error
            // arrives, so it reads the flag that the answer sets.
            makeJsonRequest(new Runnable() {
                @Override
                public void run() {
                    // The user may have left the screen before the answer came.
                    if (getContext() == null) {
                        return;
                    }
                    if(poll) {
                        makeJsonArrayRequest();
                        layout_Pre.setVisibility(View.VISIBLE);
                        layout_noPre.setVisibility(View.GONE);
                    }else {
                        layout_Pre.setVisibility(View.GONE);
                        layout_noPre.setVisibility(View.VISIBLE);
                    }
                }
            });
            return view;
        }


        /**
         * When offline, it only ends the pull gesture. Otherwise a DBTask with empty pre-execute
         * and background steps reaches onPostExcute.
         */
        private void startGetData(final boolean isRefresh) {
            if (!ApplicationUtils.isOnline(getActivity())) {
                mListView.onRefreshComplete();
                return;
            }

            mDBTask = new DBTask(new IDBTaskListener() {
                @Override
                public void onPreExcute() {
                }

                @Override
                public void onDoInBackground() {
                }

                @Override
                public void onPostExcute() {
                    mListView.onRefreshComplete();
                    final ProgressDialog progressBar = new ProgressDialog(getContext());
                    progressBar.setMessage("Loading...");
                    progressBar.show();
                    Runnable progressRunnable = new Runnable() {
                        @Override
                        public void run() {
                            progressBar.cancel();
                        }
                    };
                    Handler mPdCanceller = new Handler();
                    // The dialog shown here closes 500 ms later on the Handler's thread, whatever
                    // any request is doing.
                    mPdCanceller.postDelayed(progressRunnable, 500);

                }
            });
            mDBTask.execute();
        }

        /**
         * Fetches the poll array. Each poll that parses becomes one row, so the row count equals
         * the number of polls returned.
         */
        private void makeJsonArrayRequest() {

            // This dialog closes only in onResponse or onErrorResponse.
            final ProgressDialog progressBar = new ProgressDialog(getContext());
            progressBar.setMessage("Loading...");
            progressBar.show();
            String tag_string_req = "string_req";
            StringRequest req = new StringRequest(Request.Method.GET, urlJsonArry,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            try {
                                 // Parsing happens before the lists are cleared, so a body that is
                                 // not an array leaves the previous polls in place.
                                 jsonArray= new JSONArray(response);
                                 // All four lists are cleared together so that their indexes stay
                                 // aligned.
                                 list_que.clear();
                                 list_choices.clear();
                                 list_ids.clear();
                                 list_poll_ids.clear();
                                 int count=0;
                                while (count < jsonArray.length()) {
                                    jsonObject = jsonArray.getJSONObject(count);
                                    // que and the three option lists are reassigned for every
                                    // poll, and kept by position once the poll has parsed.
                                    que=jsonObject.getString("question");

                                    // "options" is required, and each option needs "choice", "id"
                                    // and "poll_id", or the poll fails.
                                    JSONArray jsonArray_option = jsonObject.getJSONArray("options");
                                    list = new ArrayList<String>();
                                    list_id = new ArrayList<String>();
                                    list_poll_id=new ArrayList<>();
                                    choice=new String[jsonArray_option.length()];
                                    // Example: a poll with 4 options yields three lists of 4,
                                    // where index i in each list describes option i.
                                    for(int i=0; i<jsonArray_option.length();i++)
                                    {
                                           list.add(jsonArray_option.getJSONObject(i).getString("choice"));
                                           list_id.add(jsonArray_option.getJSONObject(i).getString("id"));
                                           list_poll_id.add(jsonArray_option.getJSONObject(i).getString("poll_id"));
                                           // Logs the choices gathered so far for this poll at
                                           // error level under the tag "objk", once per option.
                                           Log.e("objk",list.toString());
                                    }
                                    // The four adds come after the option loop, so a poll that
                                    // fails adds nothing to any list. With two polls where the
                                    // second's second option lacks "id", every list ends at length
                                    // 1.
                                    list_que.add(que);
                                    list_choices.add(list);
                                    list_ids.add(list_id);
                                    list_poll_ids.add(list_poll_id);

                                    count++;
                                }
                                // Only reached when every poll parsed. On a JSONException the row
                                // count is the number of polls parsed before it.
                                recyclerViewAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getContext() != null)
                                    Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            // Runs after both a full parse and a JSONException, so the dialog
                            // closes either way.
                            progressBar.hide();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every branch hides the dialog, so any VolleyError closes it. The lists keep
                    // their earlier polls and no message is shown.
                    if ((error instanceof NetworkError) || (error instanceof ServerError)
                            || (error instanceof AuthFailureError)
                            || (error instanceof ParseError)
                            || (error instanceof NoConnectionError)) {
                        progressBar.hide();
                    } else if (error instanceof TimeoutError) {
                        progressBar.hide();
                    }
                    progressBar.hide();
                }
            });


            // Adding String request to request queue
            AppController.getInstance().addToRequestQueue(req, tag_string_req);
        }

        /**
         * Asks whether polls are available and sets poll. Only a string value that matches "true"
         * in full sets it to true. Any other string, such as "True" or "yes", sets it false.
         * onAnswer runs after the answer or the error.
         */
        private void makeJsonRequest(final Runnable onAnswer) {

            // Shown until the availability answer or error arrives. Both handlers hide it before
            // calling onAnswer.
            final ProgressDialog progressBar = new ProgressDialog(getContext());
            progressBar.setMessage("Loading...");
            progressBar.show();
            String tag_json_arry = "string_req";
            // The constructor that takes a URL and two listeners sends a GET.
            StringRequest req = new StringRequest("http://203.0.113.10/api/polls_available",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                           try {
                                // The body must be a JSON object with an "available" key.
                                JSONObject obj = new JSONObject(response);
                                // matches treats "true" as a regular expression over the whole
                                // string, so only the exact text "true" passes.
                                if(obj.getString("available").matches("true")){
                                   poll = true;
                                }
                                else
                                    poll=false;

                               } catch (Exception e) {
                                // If the body is not an object or lacks "available", poll keeps
                                // its earlier value. That value is true on the first call, so the
                                // poll list is still requested.
                                e.printStackTrace();
                                if (getContext() != null)
                                    Toast.makeText(getContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            progressBar.hide();
                            // Runs on both the success path and the parse-failure path, so the
                            // layout choice always follows the answer.
                            onAnswer.run();

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if ((error instanceof NetworkError) || (error instanceof ServerError)
                            || (error instanceof AuthFailureError)
                            || (error instanceof ParseError)
                            || (error instanceof NoConnectionError)) {
                        progressBar.hide();
                    } else if (error instanceof TimeoutError) {
                        progressBar.hide();
                    }
                    progressBar.hide();
                    // On a network error poll is not changed, so the callback sees its earlier
                    // value, true on the first call.
                    onAnswer.run();
                }
            });


            // Adding String request to request queue
            AppController.getInstance().addToRequestQueue(req, tag_json_arry);


        }


        /**
         * Shows the dialog only if it is not already showing.
         */
        private void showpDialog() {
            if (!pDialog.isShowing())
                pDialog.show();
        }

        /**
         * dismiss removes the dialog from its window, unlike the hide used for the request
         * dialogs.
         */
        private void hidepDialog() {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }



        @Override
        public void onDetach() {
            // No request is cancelled on detach. The getContext checks in the callbacks cover
            // responses that arrive later.
            super.onDetach();

        }


     /**
      * Adapter for the poll rows. Each row binds the poll at its position.
      */
     public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ViewHolder>{

        private ArrayList<String> dataList;
        /**
         * The context passed in from onCreateView. Rows are inflated from the parent's context
         * instead.
         */
        private Context mContext;

        public RecyclerViewDataAdapter(Context context) {
            mContext = context;
        }

        /**
         * Looks up a row's views once, so binding does not search the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtQuestion,txtAnsOne,txtAnsTwo,txtAnsThree,txtAnsFour ;
            RecyclerView recycler_view_list;
            Button btn_submit;

            public ViewHolder(View view) {
                super(view);
                // setClickable makes the row view consume touches itself.
                view.setClickable(true);
                txtQuestion=(TextView) view.findViewById(R.id.txtQuestion);
                txtAnsOne=(TextView) view.findViewById(R.id.txtAnsOne);
                txtAnsTwo=(TextView) view.findViewById(R.id.txtAnsTwo);
                txtAnsThree=(TextView) view.findViewById(R.id.txtAnsThree);
                txtAnsFour=(TextView) view.findViewById(R.id.txtAnsFour);
                btn_submit=(Button) view.findViewById(R.id.btn_submit);
                // All four answer views start with the text_selected background.
                txtAnsOne.setBackgroundResource(R.drawable.text_selected);
                txtAnsTwo.setBackgroundResource(R.drawable.text_selected);
                txtAnsThree.setBackgroundResource(R.drawable.text_selected);
                txtAnsFour.setBackgroundResource(R.drawable.text_selected);




                  }
        }

        @Override
        public RecyclerViewDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prediction_list, parent, false);
            return  new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // position indexes list_que here and the other three lists in the click listener,
            // which depends on the four lists staying aligned.
            final String question=list_que.get(position);
            holder.txtQuestion.setText(question);

            holder.btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent  intent = new Intent(getActivity(), PollActivity.class);
                    intent.putExtra("que",question);
                    // The stored lists are ArrayLists, which implement Serializable, so each cast
                    // succeeds and the list is put into the Intent as a Serializable extra.
                    intent.putExtra("list_choice", (Serializable) list_choices.get(position));
                    intent.putExtra("list_id", (Serializable) list_ids.get(position));
                    intent.putExtra("list_poll_id", (Serializable) list_poll_ids.get(position));
                    // Starts PollActivity from the hosting activity with the poll's question and
                    // its three option lists as extras.
                    getActivity().startActivity(intent);
                }
            });


        }
        @Override
        public int getItemCount() {
            // One row per poll that parsed, so the list stays empty until the poll response
            // arrives.
            try {
                // Returns the number of polls parsed into list_que. If the size call throws, the
                // count is 0.
                return list_que.size();
            }
            catch (Exception e)
            {
               return 0;
            }
        }
    }
}
