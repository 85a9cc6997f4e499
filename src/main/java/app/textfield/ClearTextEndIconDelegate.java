package app.textfield;

import com.google.android.material.textfield.TextInputLayout;

/**
 * End icon delegate that clears the end icon's click listener, drawable and content description.
 */
public class ClearTextEndIconDelegate extends EndIconDelegate {

    public ClearTextEndIconDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void initialize() {
        // All three are cleared so nothing from a previously installed end icon stays on the
        // layout.
        textInputLayout.setEndIconOnClickListener(null);
        textInputLayout.setEndIconDrawable(null);
        textInputLayout.setEndIconContentDescription(null);

    }
}
