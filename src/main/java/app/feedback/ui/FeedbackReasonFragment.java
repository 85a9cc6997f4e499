/*
 * Records a yes/no answer and moves on to the free-text feedback screen. Both tap handlers run the
 * same steps and differ only in the value they store and show. Each writes its answer under
 * "user_question_three_pref" in the "feedback_session_preference" store, which it shares with
 * SatisfactionFragment. Each then replaces itself with FeedbackTextFragment and keeps itself on
 * the back stack.
 */
package app.feedback.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.madbee.mplusetab.R;

public class FeedbackReasonFragment extends Fragment {

    /**
     * These public fields are assigned only in onCreateView, so they stay null until the view has
     * been built.
     */
    public LinearLayout yesLayout, noLayout;
    public TextView statusText;
    public SharedPreferences preferences;

    // Builds the yes/no screen; each answer is stored before moving to the next screen.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_third_screen, container, false);
        // This is the same store name SatisfactionFragment uses, so all answers from the flow end
        // up in one preferences file.
        preferences = requireActivity().getSharedPreferences("feedback_session_preference", Context.MODE_PRIVATE);

        yesLayout = v.findViewById(R.id.linearLayout_yes);
        noLayout = v.findViewById(R.id.linearLayout_no);
        statusText = v.findViewById(R.id.textView_status);
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusText.setText("YES");
                // apply() updates the in-memory value at once and writes to disk later; a second
                // tap on return overwrites the earlier answer.
                preferences.edit().putString("user_question_three_pref", "YES").apply();

                Fragment fragment = new FeedbackTextFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The 0 means the incoming fragment gets no enter animation; only the outgoing
                // screen slides out, and no pop animations are set for going back.
                fragmentTransaction.setCustomAnimations(0, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.layout, fragment);
                // With a null name, back returns to this yes/no screen, and the saved answer stays
                // in preferences.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The steps match the yes handler; only the stored and displayed value is "NO".
                statusText.setText("NO");
                preferences.edit().putString("user_question_three_pref", "NO").apply();

                Fragment fragment = new FeedbackTextFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(0, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.layout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return v;
    }
}
