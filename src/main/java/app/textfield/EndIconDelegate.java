package app.textfield;

import android.content.Context;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.madbee.mplusetab.R;

/**
 * Base of the end icon delegates: holds the layout, its context and its end icon view.
 */
public abstract class EndIconDelegate {

    public final TextInputLayout textInputLayout;
    public final Context context;
    public final CheckableImageButton endIconView;

    public EndIconDelegate(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
        context = textInputLayout.getContext();
        endIconView = textInputLayout.findViewById(R.id.text_input_end_icon);
    }

    /** Installs this delegate's end icon behaviour on the layout. */
    public abstract void initialize();
}
