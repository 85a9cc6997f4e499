/*
 * Runs a five-point satisfaction rating screen that opens the yes/no question next. Each smiley
 * has its own click handler doing the same four steps. A handler sets the status label, hides the
 * other four smileys, and stores the label under "user_question_two_pref". It then replaces this
 * screen with FeedbackReasonFragment. The handlers differ only in the label text and which smiley
 * stays visible. The answer goes into the "feedback_session_preference" store shared with
 * FeedbackReasonFragment. That fragment writes a different key, so the two answers do not
 * overwrite each other.
 */
package app.feedback.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.madbee.mplusetab.R;

public class SatisfactionFragment extends Fragment {
 
    /**
     * From worst to best the smileys map to the labels Worst (red), Bad (orange), Fair (yellow),
     * Good (light green) and Excellent (dark green).
     */
    public ImageView redSmiley, orangeSmiley, yellowSmiley, lightGreenSmiley, darkGreenSmiley;
    public TextView statusText;
    public SharedPreferences preferences;
 
    // Builds the rating screen; each smiley stores its rating and opens the next question.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_secound_screen, container, false);
        // The store name must match the one FeedbackReasonFragment uses for both answers to land
        // in the same file.
        preferences = requireActivity().getSharedPreferences("feedback_session_preference", Context.MODE_PRIVATE);
 
        statusText = v.findViewById(R.id.textView_status);
        redSmiley = v.findViewById(R.id.imageView_red_smiley);
        orangeSmiley = v.findViewById(R.id.imageView_orange_smiley);
        yellowSmiley = v.findViewById(R.id.imageView_yellow_smiley);
        lightGreenSmiley = v.findViewById(R.id.imageView_light_green_smiley);
        darkGreenSmiley = v.findViewById(R.id.imageView_dark_green_smiley);
        redSmiley.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                // The label string itself is what gets stored a few lines down, so the shown text
                // and the saved value are always identical.
                statusText.setText("Worst");
                // Only the tapped smiley remains visible while the exit animation runs. Going back
                // re-runs onCreateView and inflates a fresh layout, so this hiding does not carry
                // over, though the saved rating does.
                redSmiley.setVisibility(View.VISIBLE);
                orangeSmiley.setVisibility(View.GONE);
                yellowSmiley.setVisibility(View.GONE);
                lightGreenSmiley.setVisibility(View.GONE);
                darkGreenSmiley.setVisibility(View.GONE);
                // Readers of this key get one of exactly five strings: Worst, Bad, Fair, Good or
                // Excellent. A later tap replaces the earlier value.
                preferences.edit().putString("user_question_two_pref", "Worst").apply();
 
                // A new instance is created on every tap, and no arguments are passed to it.
                Fragment fragment = new FeedbackReasonFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
 
                // Replace this screen with the next one and keep it on the back stack.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The 0 gives the incoming screen no enter animation; only the outgoing rating
                // screen animates out.
                fragmentTransaction.setCustomAnimations(0, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.layout, fragment);
                fragmentTransaction.addToBackStack(null);
                // commit() schedules the transaction on the main thread rather than running it
                // immediately.
                fragmentTransaction.commit();
            }
        });
 
        orangeSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the Worst handler, with "Bad" and only the orange smiley visible.
                statusText.setText("Bad");
                redSmiley.setVisibility(View.GONE);
                orangeSmiley.setVisibility(View.VISIBLE);
                yellowSmiley.setVisibility(View.GONE);
                lightGreenSmiley.setVisibility(View.GONE);
                darkGreenSmiley.setVisibility(View.GONE);
                preferences.edit().putString("user_question_two_pref", "Bad").apply();
 
                Fragment fragment = new FeedbackReasonFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
 
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(0, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.layout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
 
        yellowSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps, with "Fair" and only the yellow smiley visible.
                statusText.setText("Fair");
                redSmiley.setVisibility(View.GONE);
                orangeSmiley.setVisibility(View.GONE);
                yellowSmiley.setVisibility(View.VISIBLE);
                lightGreenSmiley.setVisibility(View.GONE);
                darkGreenSmiley.setVisibility(View.GONE);
                preferences.edit().putString("user_question_two_pref", "Fair").apply();

                Fragment fragment = new FeedbackReasonFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(0, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.layout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        lightGreenSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps, with "Good" and only the light green smiley visible.
                statusText.setText("Good");
                redSmiley.setVisibility(View.GONE);
                orangeSmiley.setVisibility(View.GONE);
                yellowSmiley.setVisibility(View.GONE);
                lightGreenSmiley.setVisibility(View.VISIBLE);
                darkGreenSmiley.setVisibility(View.GONE);
                preferences.edit().putString("user_question_two_pref", "Good").apply();

                Fragment fragment = new FeedbackReasonFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(0, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.layout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        darkGreenSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps, with "Excellent" and only the dark green smiley visible.
                statusText.setText("Excellent");
                redSmiley.setVisibility(View.GONE);
                orangeSmiley.setVisibility(View.GONE);
                yellowSmiley.setVisibility(View.GONE);
                lightGreenSmiley.setVisibility(View.GONE);
                darkGreenSmiley.setVisibility(View.VISIBLE);
                preferences.edit().putString("user_question_two_pref", "Excellent").apply();

                Fragment fragment = new FeedbackReasonFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(0, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.layout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // The view is returned with all five listeners attached; no smiley is hidden until one is
        // tapped.
        return v;
    }
}
