package app.textfield;

import app.textfield.m;

import com.google.android.material.textfield.TextInputLayout;

/**
 * End icon delegate that clears the end icon's click listener, drawable and content description.
 */
public class ClearTextEndIconDelegate extends m {

    public ClearTextEndIconDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void a() {
        // All three are cleared so nothing from a previously installed end icon stays on the
        // layout.
        a_4.setEndIconOnClickListener(null);
        a_4.setEndIconDrawable(null);
        a_4.setEndIconContentDescription(null);

    }
}
