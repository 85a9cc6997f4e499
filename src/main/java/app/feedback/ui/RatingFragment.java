/*
 * First screen of the feedback flow: five smiley images each stand for one rating, from "Worst" to
 * "Excellent". A tap shows the rating's label and leaves only the tapped smiley visible. It also
 * stores the label under "user_question_one_pref" in the shared session file and replaces the
 * screen with SatisfactionFragment. The five handlers differ only in the label and in which image
 * stays visible. The stored label is what ContactFormFragment later sends as Question1.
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
import androidx.fragment.app.FragmentTransaction;

import com.madbee.mplusetab.R;

public class RatingFragment extends Fragment {

    public ImageView redSmiley, orangeSmiley, yellowSmiley, lightGreenSmiley, darkGreenSmiley;
    public TextView statusText;
    public SharedPreferences preferences;

    public RatingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_first_screen, container, false);

        // This file is shared with the later screens; its name must match theirs for the answers
        // to reach the submission.
        preferences = requireActivity().getSharedPreferences("feedback_session_preference", Context.MODE_PRIVATE);

        statusText = view.findViewById(R.id.textView_status);
        redSmiley = view.findViewById(R.id.imageView_red_smiley);
        orangeSmiley = view.findViewById(R.id.imageView_orange_smiley);
        yellowSmiley = view.findViewById(R.id.imageView_yellow_smiley);
        lightGreenSmiley = view.findViewById(R.id.imageView_light_green_smiley);
        darkGreenSmiley = view.findViewById(R.id.imageView_dark_green_smiley);

        // Red gives the label "Worst". Each handler sets all five visibilities, so the result does
        // not depend on which smiley was tapped before.
        redSmiley.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                statusText.setText("Worst");
                redSmiley.setVisibility(View.VISIBLE);
                orangeSmiley.setVisibility(View.GONE);
                yellowSmiley.setVisibility(View.GONE);
                lightGreenSmiley.setVisibility(View.GONE);
                darkGreenSmiley.setVisibility(View.GONE);

                // apply() updates memory at once and writes to disk in the background, so the next
                // screen sees the value right away.
                preferences.edit().putString("user_question_one_pref", "Worst").apply();
                Fragment newFragment = new SatisfactionFragment();
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

                // Open the next screen in R.id.layout
                transaction.setCustomAnimations(0, R.anim.exit_to_right);
                // An enter animation of 0 gives SatisfactionFragment no animation; only this
                // outgoing screen plays exit_to_right.
                transaction.replace(R.id.layout, newFragment);
                transaction.addToBackStack(null);
                // commit() schedules the swap rather than running it at once; the back stack entry
                // lets Back return to this rating screen.
                transaction.commit();
            }
        });

        // Orange gives "Bad"; the remaining steps match the red handler.
        orangeSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusText.setText("Bad");
                redSmiley.setVisibility(View.GONE);
                orangeSmiley.setVisibility(View.VISIBLE);
                yellowSmiley.setVisibility(View.GONE);
                lightGreenSmiley.setVisibility(View.GONE);
                darkGreenSmiley.setVisibility(View.GONE);

                preferences.edit().putString("user_question_one_pref", "Bad").apply();
                Fragment newFragment = new SatisfactionFragment();
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

                // Open the next screen in R.id.layout
                transaction.setCustomAnimations(0, R.anim.exit_to_right);
                transaction.replace(R.id.layout, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Yellow gives "Fair", the middle of the five ratings.
        yellowSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusText.setText("Fair");
                redSmiley.setVisibility(View.GONE);
                orangeSmiley.setVisibility(View.GONE);
                yellowSmiley.setVisibility(View.VISIBLE);
                lightGreenSmiley.setVisibility(View.GONE);
                darkGreenSmiley.setVisibility(View.GONE);

                preferences.edit().putString("user_question_one_pref", "Fair").apply();
                Fragment newFragment = new SatisfactionFragment();
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

                // Open the next screen in R.id.layout
                transaction.setCustomAnimations(0, R.anim.exit_to_right);
                transaction.replace(R.id.layout, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Light green gives "Good".
        lightGreenSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusText.setText("Good");
                redSmiley.setVisibility(View.GONE);
                orangeSmiley.setVisibility(View.GONE);
                yellowSmiley.setVisibility(View.GONE);
                lightGreenSmiley.setVisibility(View.VISIBLE);
                darkGreenSmiley.setVisibility(View.GONE);

                preferences.edit().putString("user_question_one_pref", "Good").apply();
                Fragment newFragment = new SatisfactionFragment();
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

                // Open the next screen in R.id.layout
                transaction.setCustomAnimations(0, R.anim.exit_to_right);
                transaction.replace(R.id.layout, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Dark green gives "Excellent", the top rating. If the user comes back and taps another
        // smiley, the same key is overwritten, so only the last choice is sent.
        darkGreenSmiley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusText.setText("Excellent");
                redSmiley.setVisibility(View.GONE);
                orangeSmiley.setVisibility(View.GONE);
                yellowSmiley.setVisibility(View.GONE);
                lightGreenSmiley.setVisibility(View.GONE);
                darkGreenSmiley.setVisibility(View.VISIBLE);

                preferences.edit().putString("user_question_one_pref", "Excellent").apply();
                Fragment newFragment = new SatisfactionFragment();
                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

                // Open the next screen in R.id.layout
                transaction.setCustomAnimations(0, R.anim.exit_to_right);
                transaction.replace(R.id.layout, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        return view;
    }
}
