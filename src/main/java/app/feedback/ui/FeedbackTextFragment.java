/*
 * Free-text feedback screen. A non-empty entry is saved under "user_feedback_pref" in the shared
 * session file, and the screen is then swapped for ContactFormFragment, which reads that key when
 * it submits.
 */
package app.feedback.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.madbee.mplusetab.R;

public class FeedbackTextFragment extends Fragment {

    public EditText feedbackInput;
    public LinearLayout submitLayout;
    public SharedPreferences preferences;

    public FeedbackTextFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_fourth_screen, container, false);

        preferences = requireActivity().getSharedPreferences("feedback_session_preference", Context.MODE_PRIVATE);

        submitLayout = view.findViewById(R.id.linearLayout_addFeedback);
        feedbackInput = view.findViewById(R.id.editText_write_feedback);

        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String getInput = feedbackInput.getText().toString();

                // Only a completely empty entry is refused; whitespace is saved as it is.
                if (getInput.equals("")){

                    Toast.makeText(requireActivity(), "please enter feedback", Toast.LENGTH_SHORT).show();
                }else {
                    // apply() updates the in-memory preferences at once, so the next screen reads
                    // the new value even before the disk write ends.
                    preferences.edit().putString("user_feedback_pref", getInput).apply();

                    Fragment newFragment = new ContactFormFragment();
                    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

                    // Open the next screen in R.id.layout
                    transaction.setCustomAnimations(0, R.anim.exit_to_right);
                    // replace takes this screen out of R.id.layout, and addToBackStack lets Back
                    // undo the swap and return here.
                    transaction.replace(R.id.layout, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        return view;
    }
}
