package app.feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.madbee.mplusetab.R;
import com.madbee.mplusetab.ui.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFlowTest {

    @Test
    public void startShowsScreenOneWithFiveSmileys() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout);
        assertTrue(shown instanceof RatingFragment);
        int[] smileys = {R.id.imageView_red_smiley, R.id.imageView_orange_smiley,
                R.id.imageView_yellow_smiley, R.id.imageView_light_green_smiley,
                R.id.imageView_dark_green_smiley};
        for (int id : smileys) {
            assertEquals(View.VISIBLE, shown.requireView().findViewById(id).getVisibility());
        }
    }
}
