/*
 * Auto-complete text field meant to sit inside a TextInputLayout. It builds a theme-overlaid
 * context before the superclass is created, and it can be made non-editable through
 * android:inputType. It keeps its own ListPopupWindow, whose adapter follows every setAdapter
 * call. That popup replaces the standard dropdown when touch exploration is on, and its background
 * padding counts toward the width that onMeasure works out from the items. The hint and the width
 * logic both find the nearest enclosing TextInputLayout through getTextInputLayout.
 */
package app.textfield;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.ListPopupWindow;

import app.theme.overlay.ThemeOverlayHelper;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.textfield.TextInputLayout;
import com.madbee.mplusetab.R;

import java.util.Locale;

public class TextInputAutoCompleteView extends AppCompatAutoCompleteTextView {

    /**
     * Separate dropdown used with touch exploration and for measuring. Its adapter must mirror
     * getAdapter(), which the setAdapter override keeps true.
     */
    public final ListPopupWindow listPopup;
    /**
     * Reused buffer for the popup background's padding, so measuring does not allocate a new Rect
     * on each pass.
     */
    public final Rect dropdownPadding = new Rect();
    public final AccessibilityManager accessibilityManager;

    public TextInputAutoCompleteView(Context context, AttributeSet attrs) {
        super(ThemeOverlayHelper.wrapWithThemeOverlay(context, attrs, R.attr.autoCompleteTextViewStyle, 0), attrs, R.attr.autoCompleteTextViewStyle);

        // Rebinds context to the wrapped one the view holds, so the attributes and the popup below
        // use the overlay theme.
        context = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.MaterialAutoCompleteTextView,
                R.attr.autoCompleteTextViewStyle, R.style.Widget_AppCompat_AutoCompleteTextView);
        // Only an explicit android:inputType of none removes the key listener, which stops typed
        // input. A missing attribute leaves the text editable.
        if (attributes.hasValue(R.styleable.MaterialAutoCompleteTextView_android_inputType) && attributes.getInt(R.styleable.MaterialAutoCompleteTextView_android_inputType, InputType.TYPE_NULL) == InputType.TYPE_NULL) {
            setKeyListener(null);
        }
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Modal popup anchored to this view that does not need the soft keyboard.
        listPopup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
        listPopup.setModal(true);
        listPopup.setAnchorView(this);
        listPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        // getAdapter() may still be null here; later adapters reach the popup through setAdapter.
        listPopup.setAdapter(getAdapter());
        listPopup.setOnItemClickListener(new ListPopupItemClickListener(this));
        // Recycled only after every read from the attributes above.
        attributes.recycle();
    }

    @Nullable
    @Override
    public CharSequence getHint() {
        // The enclosing layout's hint wins when its hint is enabled, otherwise the view's own hint
        // is returned.
        TextInputLayout textInputLayout = getTextInputLayout();
        if (textInputLayout != null && textInputLayout.isHintEnabled()) {
            return textInputLayout.getHint();
        }
        return super.getHint();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextInputLayout textInputLayout = getTextInputLayout();
        // This runs only when the layout's hint is enabled, the view has no hint of its own, and
        // Build.MANUFACTURER matches the string below. In that case an empty, non-null hint is
        // set.
        if (textInputLayout != null && textInputLayout.isHintEnabled() && super.getHint() == null && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
            setHint("");
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = 0;

        // Widen to fit up to 15 dropdown items around the selection, plus the end icon
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            // Only an AT_MOST spec is adjusted; exact or unspecified widths keep the superclass
            // result.
            int textInputLayoutFullWidth = getMeasuredWidth();

            ListAdapter adapter = getAdapter();
            TextInputLayout textInputLayout = getTextInputLayout();
            if (adapter != null && textInputLayout != null) {
                int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.UNSPECIFIED);
                int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED);
                int itemCount = adapter.getCount();
                // The window starts at the popup's selected item, or at 0 when the popup is hidden
                // or nothing is selected (INVALID_POSITION is -1). Example: 40 items with item 30
                // selected give end = min(40, 45) = 40 and start = 40 - 15 = 25, so items 25 to 39
                // are measured. With 10 items, the window is 0 to 9.
                int start = Math.max(0, listPopup.isShowing() ? listPopup.getSelectedItemPosition() : ListView.INVALID_POSITION);
                int end = Math.min(itemCount, start + 15);
                start = Math.max(0, end - 15);
                View itemView = null;
                int itemType = 0;
                for (int i = start; i < end; i++) {
                    int positionType = adapter.getItemViewType(i);
                    // A view is handed back to getView for reuse only while the view type stays
                    // the same, since adapters expect convertView to match that type.
                    if (positionType != itemType) {
                        itemType = positionType;
                        itemView = null;
                    }
                    itemView = adapter.getView(i, itemView, textInputLayout);
                    // Views without layout params get wrap-content ones so that measure() can run
                    // on them.
                    if (itemView.getLayoutParams() == null) {
                        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    itemView.measure(widthSpec, heightSpec);
                    measuredWidth = Math.max(measuredWidth, itemView.getMeasuredWidth());
                }

                Drawable background = listPopup.getBackground();
                if (background != null) {
                    background.getPadding(dropdownPadding);
                    measuredWidth += dropdownPadding.left + dropdownPadding.right;
                }
                // Adds the end icon's width so the widest item is not hidden behind the icon.
                measuredWidth += textInputLayout.findViewById(R.id.text_input_end_icon).getMeasuredWidth();
            }
            // Example: with an own width of 200, a widest item of 180 plus 16 padding plus a 48
            // icon gives 244. With a spec limit of 300, the width becomes min(max(200, 244), 300)
            // = 244.
            setMeasuredDimension(
                    Math.min(Math.max(textInputLayoutFullWidth, measuredWidth), MeasureSpec.getSize(widthMeasureSpec)),
                    getMeasuredHeight());
        }
    }

    @Nullable
    public final TextInputLayout getTextInputLayout() {
        // Walks up until it finds a TextInputLayout or reaches a parent that is not a View. It
        // returns the nearest such layout, or null.
        ViewParent parent = getParent();
        while (parent instanceof View) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(@Nullable T adapter) {
        super.setAdapter(adapter);
        // Passes getAdapter() rather than the argument, so the popup gets exactly what the
        // superclass holds.
        listPopup.setAdapter(getAdapter());
    }

    @Override
    public void showDropDown() {
        // With touch exploration on, the call goes to listPopup.show() instead of the superclass
        // path.
        if (accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled()) {
            listPopup.show();
        } else {
            super.showDropDown();
        }
    }


    public static void applySuggestion(TextInputAutoCompleteView autoCompleteView, Object item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setText with false skips filtering, so choosing a suggestion does not start a new
            // filter pass.
            autoCompleteView.setText(autoCompleteView.convertSelectionToString(item), false);
        } else {
            // On older versions, the adapter is detached during setText so no filtering runs. It
            // is then attached again through the override, which also restores the popup's
            // adapter.
            ListAdapter adapter = autoCompleteView.getAdapter();
            autoCompleteView.setAdapter(null);
            autoCompleteView.setText(autoCompleteView.convertSelectionToString(item));
            autoCompleteView.setAdapter((ListAdapter & Filterable) adapter);
        }
    }

}
