package com.madbee.mplusetab.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.feedback.ui.RatingFragment;

import com.madbee.mplusetab.R;

/**
 * Hosts the feedback screens in R.id.layout, starting with RatingFragment.
 */
public class FeedBackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // A recreated activity gets its screens back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout, new RatingFragment()).commit();
        }
    }
}
