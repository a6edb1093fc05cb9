/*
 * Shows one poll passed in through intent extras and lets the user vote on it. onCreate fills four
 * labels and four radio buttons from the choice list, and either control at index i stores the
 * option id and poll id found at index i. The submit button posts that pair as JSON. Only a
 * successful response triggers makeResultArrayRequest, which fetches results and writes a name and
 * vote count into the result labels. The request methods share the activity's list and JSON fields
 * and send through the AppController request queue; makeJsonArrayRequest is a separate GET that
 * rebuilds the question and lists from a poll list.
 */
package cricket.maza.dream.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import cricket.maza.dream.App.AppController;
import cricket.maza.dream.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollActivity extends AppCompatActivity {

    /**
     * Result labels; only makeResultArrayRequest writes to them, as "name : count" in the order
     * the votes arrive.
     */
    TextView choiceOne, choiceTwo, choiceThree, choiceFour;

    TextView txtQuestion;
    RadioGroup ansGroup;

    /**
     * Choice labels, each clickable and selecting the same index as the radio button beside it.
     */
    TextView txtAnsOne, txtAnsTwo, txtAnsThree, txtAnsFour;

    RadioButton txtChoice_one, txtChoice_two, txtChoice_three, txtChoice_four;

    String ans_one, ans_two, ans_three, ans_four;

    String[] poll_id, choice, ids;

    /**
     * Parallel lists read from the intent: list holds choice texts, list_id option ids and
     * list_poll_id poll ids, and index i of all three describes the same choice.
     */
    List<String> list;
    List<String> list_id;
    List<String> list_poll_id;
    /**
     * Filled from the results response for the matching poll, one entry per vote object in
     * response order.
     */
    List<String> list_option;
    List<String> list_vote;
    List<String> list_poll;

    String que;

    Button btn_submit;

    /**
     * Option id of the current choice; it stays null until a label or radio button is chosen.
     */
    String SelectedListId;

    /**
     * GET endpoint returning a JSON array of polls, each with a question and an options array,
     * read by makeJsonArrayRequest.
     */
    private String urlJsonArry = "http://203.0.113.10/api/polls";

    private ProgressDialog pDialog;
    JSONObject object;
    JSONArray jsonArray;
    JSONObject jsonObject;
    JSONArray jArray;
    /**
     * Poll id of the current choice, taken from list_poll_id at the same index as SelectedListId.
     */
    String SelectedPollId;
    boolean poll = true;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poll);

        txtQuestion = (TextView) findViewById(R.id.txtQuestion);

        txtAnsOne = (TextView) findViewById(R.id.txtAnsOne);
        txtAnsTwo = (TextView) findViewById(R.id.txtAnsTwo);
        txtAnsThree = (TextView) findViewById(R.id.txtAnsThree);
        txtAnsFour = (TextView) findViewById(R.id.txtAnsFour);

        choiceOne = (TextView) findViewById(R.id.choiceOne);
        choiceTwo = (TextView) findViewById(R.id.choiceTwo);
        choiceThree = (TextView) findViewById(R.id.choiceThree);
        choiceFour = (TextView) findViewById(R.id.choiceFour);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        txtAnsOne.setBackgroundResource(R.drawable.text_selected);
        txtAnsTwo.setBackgroundResource(R.drawable.text_selected);
        txtAnsThree.setBackgroundResource(R.drawable.text_selected);
        txtAnsFour.setBackgroundResource(R.drawable.text_selected);

        ansGroup= (RadioGroup) findViewById(R.id.ansGroup);

        txtChoice_one = (RadioButton) findViewById(R.id.txtChoice_one);
        txtChoice_two = (RadioButton) findViewById(R.id.txtChoice_two);
        txtChoice_three = (RadioButton) findViewById(R.id.txtChoice_three);
        txtChoice_four = (RadioButton) findViewById(R.id.txtChoice_four);

        // All three lists must be present before any extra is read; if one is missing, que and the
        // lists stay null.
        boolean b1=getIntent().getSerializableExtra("list_choice")!=null;
        boolean b2=getIntent().getSerializableExtra("list_id")!=null;
        boolean b3=getIntent().getSerializableExtra("list_poll_id")!=null;

        if ((b1 & b2 & b3)) {
            // A fresh launch reads the question from the intent, while a recreation reads it from
            // the bundle written by onSaveInstanceState.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    que = null;
                } else {
                    que = extras.getString("que");
                }
            } else {
                que = (String) savedInstanceState.getSerializable("que");
            }
            // The lists are read from the intent again on every create, because the intent
            // survives recreation; that is why only que is put in the saved state.
            list = (ArrayList) getIntent().getSerializableExtra("list_choice");
            list_id = (ArrayList) getIntent().getSerializableExtra("list_id");
            list_poll_id = (ArrayList) getIntent().getSerializableExtra("list_poll_id");

        }

        // Any failure here jumps to the toast before a listener is attached, so nothing can be
        // chosen or submitted. This happens with null lists when extras were absent, or with a
        // choice list shorter than four, where list.get(3) throws.
        try {

            txtQuestion.setText(que);

            txtAnsOne.setText(list.get(0));
            txtAnsTwo.setText(list.get(1));
            txtAnsThree.setText(list.get(2));
            txtAnsFour.setText(list.get(3));

            // The radio buttons copy the label texts, so both ways of choosing show the same
            // wording.
            txtChoice_one.setText(txtAnsOne.getText());
            txtChoice_two.setText(txtAnsTwo.getText());
            txtChoice_three.setText(txtAnsThree.getText());
            txtChoice_four.setText(txtAnsFour.getText());


            // Label i and radio button i both set the pair at index i, and whichever was used last
            // decides what is submitted.
            txtAnsOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SelectedListId = list_id.get(0);
                    SelectedPollId=list_poll_id.get(0);
                }
            });

            txtAnsTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SelectedListId = list_id.get(1);
                    SelectedPollId=list_poll_id.get(1);
                }
            });

            txtAnsThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SelectedListId = list_id.get(2);
                    SelectedPollId=list_poll_id.get(2);
                }
            });

            txtAnsFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SelectedListId = list_id.get(3);
                    SelectedPollId=list_poll_id.get(3);
                }
            });

            // i is the view id of the checked button; an id matching no case leaves the previous
            // choice in place.
            ansGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                    switch (i){

                        case R.id.txtChoice_one:
                            SelectedListId = list_id.get(0);
                            SelectedPollId=list_poll_id.get(0);
                            break;

                        case R.id.txtChoice_two:
                            SelectedListId = list_id.get(1);
                            SelectedPollId=list_poll_id.get(1);
                            break;

                        case R.id.txtChoice_three:
                            SelectedListId = list_id.get(2);
                            SelectedPollId=list_poll_id.get(2);
                            break;

                        case R.id.txtChoice_four:
                            SelectedListId = list_id.get(3);
                            SelectedPollId=list_poll_id.get(3);
                            break;
                    }
                }
            });


            // Button Click Event
            btn_submit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Sends whatever was chosen last; with no choice both ids are null.
                    makeSubmitRequest(SelectedListId,SelectedPollId);
                }
            });


        }catch (Exception e){
            // Shows the exception message, for example the null or index error raised while
            // filling the labels.
            Toast.makeText(this, "Something went wrong "+e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the question is saved; the lists are read from the intent again in onCreate.
        outState.putSerializable("que", que);
    }

    /**
     * Rebuilds que and the three choice lists from the server's poll array, showing a dialog until
     * the response or error arrives; the views are not updated here.
     */
    private void makeJsonArrayRequest() {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                urlJsonArry, new Response.Listener<String>() {

            @Override
            public void onResponse(String Response) {
                try {

                    jsonArray = new JSONArray(Response);

                // Parsing json array response
                // loop through each json object

                for (int i = 0; i <  jsonArray.length(); i++) {

                    jsonObject =  jsonArray.getJSONObject(i);

                    que = jsonObject.getString("question");

                    // This local array shadows the field jsonArray, so the outer loop bound still
                    // reads the field holding the whole response.
                    JSONArray jsonArray = jsonObject.getJSONArray("options");

                    list = new ArrayList<String>();
                    list_id = new ArrayList<String>();
                    list_poll_id = new ArrayList<String>();
                    choice = new String[jsonArray.length()];

                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject objk = jsonArray.getJSONObject(j);

                        // For example, an option {"choice":"A","id":"12","poll_id":"7"} appends
                        // "A", "12" and "7" at the same index of the three lists.
                        list.add(jsonArray.getJSONObject(j).getString("choice"));
                        list_id.add(jsonArray.getJSONObject(j).getString("id"));
                        list_poll_id.add(jsonArray.getJSONObject(j).getString("poll_id"));
                        Log.e("objk",list.toString());
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed response shows the parser message; by then the lists may be only
                // partly rebuilt.
                Toast.makeText(PollActivity.this,
                        "Error: " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }

            pDialog.hide();
        }
    },new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            // Every error type ends the same way: the dialog is hidden and nothing is shown to the
            // user.
            if (error instanceof NetworkError) {
            } else if (error instanceof ServerError) {
            } else if (error instanceof AuthFailureError) {
            } else if (error instanceof ParseError) {
            } else if (error instanceof NoConnectionError) {
            } else if (error instanceof TimeoutError) {
            }
            pDialog.hide();
        }
    });
    // Adding request to request queue
    AppController.getInstance().addToRequestQueue(strReq, "string_req");
}


    /**
     * Fetches all poll results, keeps the entry for this activity's poll and writes each vote's
     * name and count into the four result labels.
     */
    private void makeResultArrayRequest() {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        String url = "http://203.0.113.10/api/poll_results";

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String Response) {
                try {

                    jArray = new JSONArray(Response);

                    // Parsing json array response
                    // loop through each json object

                    for (int i = 0; i <  jArray.length(); i++) {

                        jsonObject =  jArray.getJSONObject(i);

                        // Only the result of this activity's poll fills the labels. que keeps the
                        // question, which onSaveInstanceState saves.
                        String result_poll_id = jsonObject.getString("poll_id");
                        // Matching uses the poll id of the first choice. If list_poll_id is empty,
                        // get(0) throws IndexOutOfBoundsException, which the JSONException handler
                        // does not catch.
                        if (!result_poll_id.equals(list_poll_id.get(0))) {
                            continue;
                        }

                        JSONArray jsonArray = jsonObject.getJSONArray("votes");

                        // These lists are recreated for each matching entry, so if two entries
                        // match, the labels end with the later entry's votes.
                        list_poll = new ArrayList<String>();
                        list_option = new ArrayList<String>();
                        list_vote = new ArrayList<String>();

                        for (int j = 0; j < jsonArray.length(); j++) {

                            JSONObject objk = jsonArray.getJSONObject(j);

                            // For example, a vote
                            // {"poll_id":"7","option_id":"12","vote_count":"30"} appends "7", "12"
                            // and "30" at index j.
                            list_poll.add(jsonArray.getJSONObject(j).getString("poll_id"));
                            list_option.add(jsonArray.getJSONObject(j).getString("option_id"));
                            list_vote.add(jsonArray.getJSONObject(j).getString("vote_count"));
                            Log.e("objk",list.toString());

                            if(list_poll.get(0).matches(list_poll_id.get(0))){

                                if(!list_option.isEmpty()){


                                }

                            }

                        }
                        // A label is filled only when its vote entry is there. Option ids must be
                        // numeric: a non-numeric id throws NumberFormatException, which the
                        // JSONException handler does not catch.
                        if (list_option.size() > 0) {
                            // Labels follow the order of the votes, not the choice order in
                            // list_id. For example, votes (12, "30") and (15, "5") give choiceOne
                            // "<name for 12> : 30" and choiceTwo "<name for 15> : 5", while
                            // choiceThree and choiceFour keep their earlier text.
                            String vote_one= AppController.getInstance().getTeamName(Integer.parseInt(list_option.get(0)));

                            choiceOne.setText(vote_one+ " : " +list_vote.get(0));
                        }
                        if (list_option.size() > 1) {
                            String vote_tow= AppController.getInstance().getTeamName(Integer.parseInt(list_option.get(1)));
                            choiceTwo.setText(vote_tow +" : " +list_vote.get(1));
                        }
                        if (list_option.size() > 2) {
                            String vote_three= AppController.getInstance().getTeamName(Integer.parseInt(list_option.get(2)));
                            choiceThree.setText(vote_three +" : " +list_vote.get(2));
                        }
                        if (list_option.size() > 3) {
                            String vote_four= AppController.getInstance().getTeamName(Integer.parseInt(list_option.get(3)));
                            choiceFour.setText(vote_four +" : " +list_vote.get(3));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PollActivity.this,
                            "Error: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                // Reached after a full parse or a JSONException, so the dialog closes in both
                // cases.
                pDialog.hide();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                // A failed results request leaves the labels as they were and only hides the
                // dialog.
                pDialog.hide();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "string_req");
    }


    /**
     * Posts the chosen poll id and option id as a JSON body and, on success, refreshes the vote
     * counts.
     */
    private void makeSubmitRequest(final String SelectedListId, final String SelectedPollId) {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        String url = "http://203.0.113.10/api/submit_poll";

        try {

            Volley.newRequestQueue(this);

            JSONObject jsonBody = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so submitting with
            // no choice sends an empty object.
            jsonBody.put("poll_id", SelectedPollId);
            jsonBody.put("option_id", SelectedListId);

            final String mRequestBody = jsonBody.toString();

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The dialog is closed before the toast, and results are requested only after
                    // the POST succeeds, so the labels change only on success.
                    pDialog.dismiss();
                    Toast.makeText(PollActivity.this,"Vote Submited",Toast.LENGTH_LONG).show();

                    makeResultArrayRequest();

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    if (error instanceof NetworkError) {
                    } else if (error instanceof ServerError) {
                    } else if (error instanceof AuthFailureError) {
                    } else if (error instanceof ParseError) {
                    } else if (error instanceof NoConnectionError) {
                    } else if (error instanceof TimeoutError) {
                    }
                    // On failure no message is shown and no results are fetched.
                    pDialog.hide();
                }
            }) {



                @Override
                public String getBodyContentType() {

                    // Declares the body as UTF-8 JSON, matching the bytes produced in getBody.
                    return "application/json; charset=utf-8";

                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        // Encodes with the same charset named in getBodyContentType, so the server
                        // decodes the JSON with the charset it was encoded in.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(stringRequest, "string_req");
        } catch (JSONException e) {
            // The only JSONException here can come from building the body, and the catch means no
            // request is queued.
            e.printStackTrace();
        }
    }

}
