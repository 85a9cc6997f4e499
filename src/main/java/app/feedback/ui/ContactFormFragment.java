/*
 * Final screen of the feedback flow. It collects a name and a mobile number, joins them with the
 * answers stored in the shared "feedback_session_preference" file, and posts everything as one
 * JSON object. The click handler builds the payload and starts SubmitFeedbackTask. The task's
 * doInBackground sends the request on a worker thread and records the outcome in its result field.
 * onPostExecute then reads that field on the main thread. On a "success" message it clears the
 * stored session, opens FeedBackActivity and finishes the current activity; on any failure it
 * shows a retry toast.
 */
package app.feedback.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.feedback.network.FeedbackUrls;

import com.madbee.mplusetab.R;
import com.madbee.mplusetab.ui.FeedBackActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactFormFragment extends Fragment {

    public EditText nameInput, numberInput;

    public LinearLayout submitLayout;

    public String question1Answer, question2Answer, question3Answer, feedbackAnswer;
    public SharedPreferences preferences;

    public ContactFormFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fiveth_screen, container, false);

        // This is the same private file the earlier screens write to, so the keys read on submit
        // must match theirs exactly.
        preferences = requireActivity().getSharedPreferences("feedback_session_preference", Context.MODE_PRIVATE);

        submitLayout = view.findViewById(R.id.linearLayout_submitFeedback);
        nameInput = view.findViewById(R.id.editText_user_name);
        numberInput = view.findViewById(R.id.editText_user_number);

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String userName = nameInput.getText().toString();
                String userNumber = numberInput.getText().toString();

                // Only fully empty fields are rejected; a value made of spaces passes and is sent
                // as typed.
                if (userName.equals("") || userNumber.equals("")){

                    Toast.makeText(requireActivity(), "please fill all fields ", Toast.LENGTH_SHORT).show();
                }else {

                    // A missing key falls back to "", so an unanswered question is sent as an
                    // empty string rather than left out.
                    question1Answer = preferences.getString("user_question_one_pref", "");
                    question2Answer = preferences.getString("user_question_two_pref", "");
                    question3Answer = preferences.getString("user_question_three_pref", "");
                    feedbackAnswer = preferences.getString("user_feedback_pref", "");

                    JSONObject param = new JSONObject();

                    try {
                        param.put("Question1", question1Answer);
                        param.put("Question2", question2Answer);
                        param.put("Question3", question3Answer);
                        param.put("Feedback", feedbackAnswer);
                        param.put("Name", userName);
                        param.put("Mobile", userNumber);
                        // The task takes the payload through its constructor, so execute() needs
                        // no arguments. Each tap that passes validation starts a new task and a
                        // new request.
                        new SubmitFeedbackTask(param).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        return view;
    }

    /**
     * Raw AsyncTask type: doInBackground returns the response body as an Object, which
     * onPostExecute casts back to String. As an inner class, it uses the fragment's preferences
     * and its attached activity.
     */
    public class SubmitFeedbackTask extends AsyncTask {
        /**
         * These are fields so that the finally block can close the stream and disconnect whatever
         * was opened before an exception.
         */
        public InputStream in = null;
        public HttpURLConnection urlConnection = null;
        public JSONObject param = null;

        /**
         * Outcome of the request: "true" for 200 or 201, "unAuthorized" for 401, "Forbidden" for
         * 403, and "false" for any other status or for an exception.
         */
        public String result;
        public String resp = null;


        public SubmitFeedbackTask(JSONObject param) {
            this.param = param;
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {
                URL url = new URL(FeedbackUrls.FEEDBACK_READ_URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                OutputStreamWriter os = new OutputStreamWriter(urlConnection.getOutputStream());
                Log.d("ContentValues_AC", "ACB"+param.toString());
                // The JSON text is the request body. Closing the writer ends the body before the
                // response code is requested.
                os.write(param.toString());
                os.close();
                int status = urlConnection.getResponseCode();
                // Example: a 201 reply reads the normal input stream and sets "true"; a 500 reply
                // reads the error stream and sets "false".
                if (status == 201 || status == 200) {
                    in = new BufferedInputStream(urlConnection.getInputStream());
                    result = "true";
                } else if (status == 401) {
                    in = new BufferedInputStream(urlConnection.getErrorStream());
                    result = "unAuthorized";
                } else if (status == 403) {
                    in = new BufferedInputStream(urlConnection.getErrorStream());
                    result = "Forbidden";
                } else {
                    in = new BufferedInputStream(urlConnection.getErrorStream());
                    result = "false";
                }

                // readLine drops line breaks, so a multi-line body is joined into one string
                // before it is parsed as JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                resp = sb.toString();
                Log.d("ContentValues_AC", "ACR : " + resp);

            } catch (Exception e) {
                e.printStackTrace();
                // This overwrites any earlier "true", so whenever result is "true", resp has been
                // filled and onPostExecute never parses a body from a failed read.
                result = String.valueOf(false);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            // This is null when an exception happened before the body was read.
            return resp;
        }

        @Override
        public void onPostExecute(Object o) {

            String respData = (String) o;

            // Every result other than "true" gets the same retry toast, including "unAuthorized"
            // and "Forbidden", unless the user has left the screen.
            if (result.equals("true")) {

                try {
                    // Parse failures are caught and only logged, so a reply that is not JSON
                    // leaves the user on this screen with no message.
                    JSONObject mainObj = new JSONObject(respData);
                    // A missing "message" key, or any value other than "success", also ends here
                    // without a toast.
                    if (mainObj.has("message")){

                        if( mainObj.getString("message").equals("success")){

                            // clear() removes every key in the session file, so the next round of
                            // feedback starts with no stored answers.
                            preferences.edit().clear().apply();

                            // The user may have left the screen while the request ran; then there
                            // is no activity left to start from or finish.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(requireActivity(), FeedBackActivity.class);
                            // Start the activity through the fragment's host
                            // Cannot throw here, as a fragment with no activity returned above.
                            if (getHost() == null) {
                                throw new IllegalStateException("Fragment " + ContactFormFragment.this + " not attached to Activity");
                            }
                            startActivity(intent);
                            // Finishing after FeedBackActivity is started means Back does not
                            // return to this form.
                            requireActivity().finish();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else if (getActivity() != null) {

                Toast.makeText(requireActivity(), "Please try again.", Toast.LENGTH_LONG).show();
            }

        }
    }
}
