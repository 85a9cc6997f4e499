/*
 * End icon behaviour that shows or hides the text of a TextInputLayout's EditText. initialize sets
 * the eye drawable and a click handler that switches the EditText between masked and plain text.
 * It also registers two listeners: one for when an EditText is attached and one for when the end
 * icon mode changes. Throughout, the icon's checked state means the text is not masked, and it is
 * recomputed from hasPasswordTransformation. The text watcher keeps that state in step while
 * typing and is removed when the mode moves away from the password toggle.
 */
package app.textfield;

import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.internal.TextWatcherAdapter;
import com.google.android.material.textfield.TextInputLayout;
import com.madbee.mplusetab.R;

public class PasswordToggleEndIconDelegate extends EndIconDelegate {

    /**
     * This re-syncs the checked state before every edit, so the icon matches the masking even when
     * the transformation was changed from elsewhere.
     */
    public final TextWatcher passwordTextWatcher =
            new TextWatcherAdapter() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    endIconView.setChecked(!hasPasswordTransformation(PasswordToggleEndIconDelegate.this));
                }
            };

    public final TextInputLayout.OnEditTextAttachedListener editTextAttachListener =
            new TextInputLayout.OnEditTextAttachedListener() {
                @Override
                public void onEditTextAttached(@NonNull TextInputLayout textInputLayout) {
                    EditText editText = textInputLayout.getEditText();
                    textInputLayout.setEndIconVisible(true);
                    textInputLayout.setEndIconCheckable(true);

                    endIconView.setChecked(!hasPasswordTransformation(PasswordToggleEndIconDelegate.this));
                    // Removing first keeps the watcher registered only once, even if this listener
                    // fires again for the same EditText.
                    editText.removeTextChangedListener(passwordTextWatcher);
                    editText.addTextChangedListener(passwordTextWatcher);
                }
            };

    public final TextInputLayout.OnEndIconChangedListener endIconChangeListener =
            new TextInputLayout.OnEndIconChangedListener() {
                @Override
                public void onEndIconChanged(
                        @NonNull TextInputLayout textInputLayout, int previousIcon) {
                    EditText editText = textInputLayout.getEditText();
                    // Acts only when the previous end icon mode was the password toggle: the text
                    // is masked again and the watcher is dropped.
                    if (editText != null && previousIcon == TextInputLayout.END_ICON_PASSWORD_TOGGLE) {
                        // Leaving password-toggle mode masks the text again, so the text is not
                        // left shown once the toggle is gone.
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                        // The watcher is removed through post(), so the removal runs later on the
                        // view's message queue instead of inside this callback.
                        editText.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        editText.removeTextChangedListener(passwordTextWatcher);
                                    }
                                });
                    }
                }
            };

    public PasswordToggleEndIconDelegate(TextInputLayout textInputLayout) {
        super(textInputLayout);
    }

    @Override
    public void initialize() {
        textInputLayout.setEndIconDrawable(AppCompatResources.getDrawable(context, R.drawable.design_password_eye));
        textInputLayout.setEndIconContentDescription(
                textInputLayout
                        .getResources()
                        .getText(R.string.password_toggle_content_description));
        textInputLayout.setEndIconOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editText = textInputLayout.getEditText();
                        if (editText == null) {
                            return;
                        }
                        // Changing the transformation method can move the cursor, so its end
                        // position is saved and put back. A value of -1 means there is no
                        // selection, and it is left alone.
                        int selectionEnd = editText.getSelectionEnd();
                        if (hasPasswordTransformation(PasswordToggleEndIconDelegate.this)) {
                            editText.setTransformationMethod(null);
                        } else {
                            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        if (selectionEnd >= 0) {
                            editText.setSelection(selectionEnd);
                        }
                        // Refreshing lets the icon's drawn checked state follow the new masking.
                        textInputLayout.refreshEndIconDrawableState();
                    }
                });
        // If the EditText is attached later, the attach listener sets up the icon at that point.
        textInputLayout.addOnEditTextAttachedListener(editTextAttachListener);

        textInputLayout.addOnEndIconChangedListener(endIconChangeListener);
        EditText editText = textInputLayout.getEditText();
        if (editText != null
                && (editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || editText.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
            // Start with the password hidden for password input types.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Returns true only when an EditText exists and its transformation is a
     * PasswordTransformationMethod or a subclass. With no EditText it returns false, so the icon
     * is treated as unmasked.
     */
    public static boolean hasPasswordTransformation(PasswordToggleEndIconDelegate delegate) {
        EditText editText = delegate.textInputLayout.getEditText();
        return editText != null
                && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
