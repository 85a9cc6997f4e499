package app.textfield;

import android.content.Context;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.madbee.mplusetab.R;

/**
 * Base of the end icon delegates: holds the layout, its context and its end icon view.
 */
public abstract class m {

    public final TextInputLayout a_4;
    public final Context b;
    public final CheckableImageButton c_4;

    public m(TextInputLayout textInputLayout) {
        a_4 = textInputLayout;
        b = textInputLayout.getContext();
        c_4 = textInputLayout.findViewById(R.id.text_input_end_icon);
    }

    /** Installs this delegate's end icon behaviour on the layout. */
    public abstract void a();
}
