package app.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.madbee.mplusetab.R;

public class ThemeOverlayHelper {

    public static final int[] THEME_OVERLAY_ATTRS = new int[] {R.attr.materialThemeOverlay};
    public static final int[] THEME_ATTRS = new int[] {android.R.attr.theme, R.attr.theme};

    /**
     * If the {@code attrs} specifies an {@code app:materialThemeOverlay}, wraps the {@code context}
     * in a theme wrapper using that overlay and applies the {@code android:theme} or
     * {@code app:theme} given in the {@code attrs} on top of it.
     */
    public static Context wrapWithThemeOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        // An id of 0 means attrs and the default style give no overlay, and the context is
        // returned unchanged.
        int themeResId = a.getResourceId(0, 0);
        a.recycle();

        // If context is already a ContextThemeWrapper with this overlay, no second wrapper is added.
        boolean wrapAlreadyContainsOverlay =
                (context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == themeResId);
        if (themeResId != 0 && !wrapAlreadyContainsOverlay) {
            Context themedContext = new ContextThemeWrapper(context, themeResId);

            // The theme attributes are read from the original context
            a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            themeResId = a.getResourceId(0, 0);
            // Indices follow THEME_ATTRS order: 0 is android:theme, 1 is app:theme.
            int appThemeResId = a.getResourceId(1, 0);
            a.recycle();

            if (themeResId == 0) {
                // Fall back to app:theme when android:theme is not set
                themeResId = appThemeResId;
            }

            if (themeResId != 0) {
                // The style is forced over the overlay, so theme attributes override overlay
                // values they share.
                themedContext.getTheme().applyStyle(themeResId, true);
            }
            return themedContext;
        }
        return context;
    }
}
