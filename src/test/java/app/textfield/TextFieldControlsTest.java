/*
 * Checks ThemeOverlayHelper and the app.textfield widgets under Robolectric, with a
 * TextInputLayout set as the content of a plain AppCompatActivity. Theme tests build AttributeSets
 * and read android:colorBackground from the resulting context's theme to tell which overlay took
 * effect. TextInputAutoCompleteView tests add the field to the layout, so it can take the layout's
 * hint, end icon width and accessibility state; the end icon delegate tests install a delegate on
 * the layout's end icon view and then drive it with clicks or end icon mode changes.
 */
package app.textfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import app.theme.overlay.ThemeOverlayHelper;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.madbee.mplusetab.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFieldControlsTest {

    /**
     * Style references in attribute string form, as an XML layout would carry them.
     */
    private static final String DARK = "@style/ThemeOverlay.MaterialComponents.Dark";
    private static final String LIGHT = "@style/ThemeOverlay.MaterialComponents.Light";

    private AppCompatActivity activity;
    private TextInputLayout layout;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A fresh layout for each test; delegates find their end icon view by
        // R.id.text_input_end_icon inside it.
        layout = new TextInputLayout(activity);
        activity.setContentView(layout);
    }

    @Test
    public void themeOverlayWrapsOnlyWhenGiven() {
        AttributeSet none = Robolectric.buildAttributeSet().build();
        // With no overlay attribute and zero default attribute and style, the context comes back
        // unwrapped.
        assertSame(activity, ThemeOverlayHelper.wrapWithThemeOverlay(activity, none, 0, 0));

        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, DARK).build();
        Context dark = ThemeOverlayHelper.wrapWithThemeOverlay(activity, overlay, 0, 0);
        // getThemeResId shows which style the wrapper applied.
        assertEquals(R.style.ThemeOverlay_MaterialComponents_Dark, ((ContextThemeWrapper) dark).getThemeResId());
        // Resolving colorBackground shows the overlay actually changes the theme, not only the
        // recorded style id.
        assertEquals(0xFF121212, background(dark));
        // A context already wrapped in that overlay is not wrapped again.
        assertSame(dark, ThemeOverlayHelper.wrapWithThemeOverlay(dark, overlay, 0, 0));

        // android:theme, else app:theme, goes over the overlay.
        AttributeSet androidTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, DARK)
                .addAttribute(android.R.attr.theme, LIGHT).build();
        // The background resolves to the light overlay's value, so android:theme won over the dark
        // materialThemeOverlay.
        assertEquals(0xFFFFFFFF, background(ThemeOverlayHelper.wrapWithThemeOverlay(activity, androidTheme, 0, 0)));
        AttributeSet appTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, DARK)
                .addAttribute(R.attr.theme, LIGHT).build();
        // app:theme is honoured the same way when android:theme is absent.
        assertEquals(0xFFFFFFFF, background(ThemeOverlayHelper.wrapWithThemeOverlay(activity, appTheme, 0, 0)));
    }

    @Test
    public void autoCompleteViewTakesOverlayAndInputType() {
        // inputType "none" leaves the field with no key listener, so it cannot be typed into.
        TextInputAutoCompleteView field = new TextInputAutoCompleteView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, DARK)
                .addAttribute(android.R.attr.inputType, "none").build());
        assertEquals(0xFF121212, background(field.getContext()));
        assertNull(field.getKeyListener());

        // Without an inputType attribute the default key listener stays.
        TextInputAutoCompleteView editable = new TextInputAutoCompleteView(activity, Robolectric.buildAttributeSet().build());
        assertNotNull(editable.getKeyListener());
    }

    @Test
    public void autoCompleteViewHintComesFromLayoutWhenItsHintIsEnabled() {
        TextInputAutoCompleteView field = fieldInLayout();
        layout.setHint("Fruit");
        // A hint set on the enclosing layout is what the field reports from getHint.
        assertEquals("Fruit", field.getHint().toString());
        // With the layout's hint disabled, the hint the layout hands back to the field is shown.
        layout.setHintEnabled(false);
        assertNull(layout.getHint());
        assertEquals("Fruit", field.getHint().toString());
    }

    @Test
    public void autoCompleteViewUsesModalPopupUnderTouchExploration() {
        TextInputAutoCompleteView field = fieldInLayout();
        field.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"Apple", "Banana", "Cherry"}));

        // Without touch exploration the ordinary AutoCompleteTextView dropdown shows and listPopup
        // stays hidden.
        field.showDropDown();
        assertTrue(field.isPopupShowing());
        assertFalse(field.listPopup.isShowing());
        field.dismissDropDown();

        AccessibilityManager accessibility = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Enabling touch exploration through the shadow makes showDropDown open listPopup instead.
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        field.showDropDown();
        assertTrue(field.listPopup.isShowing());
        // Position 1 goes through ListPopupItemClickListener: applySuggestion puts its item into
        // the field, then the popup is dismissed.
        field.listPopup.performItemClick(1);
        assertEquals("Banana", field.getText().toString());
        assertFalse(field.listPopup.isShowing());
    }

    @Test
    public void autoCompleteViewWidensToItsWidestItemWithinTheSpec() {
        TextInputAutoCompleteView field = fieldInLayout();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] {"Fig", "Elderberry and more", "Kiwi"});
        field.setAdapter(adapter);
        // A custom end icon with a drawable gives the end icon view a nonzero width once the
        // layout is measured at exactly 1000.
        layout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        layout.setEndIconDrawable(new ColorDrawable(0xFF000000));
        layout.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);

        // Measuring item 1 unconstrained gives the width the field should find for its widest
        // item.
        View widest = adapter.getView(1, null, layout);
        widest.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        widest.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ShapeDrawable popupBackground = new ShapeDrawable();
        // Only the left and right padding, 5 and 7, of the popup background count towards the
        // field's width.
        popupBackground.setPadding(5, 0, 7, 0);
        field.listPopup.setBackgroundDrawable(popupBackground);
        int endIcon = layout.findViewById(R.id.text_input_end_icon).getMeasuredWidth();
        assertTrue(endIcon > 0);

        field.measure(MeasureSpec.makeMeasureSpec(5000, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        // Under AT_MOST 5000 the width is the widest item plus both paddings plus the end icon,
        // e.g. a 150 px item and a 48 px icon give 150 + 5 + 7 + 48 = 210.
        assertEquals(widest.getMeasuredWidth() + 5 + 7 + endIcon, field.getMeasuredWidth());
        field.measure(MeasureSpec.makeMeasureSpec(40, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        // AT_MOST 40 caps the same sum at 40.
        assertEquals(40, field.getMeasuredWidth());
    }

    @Test
    public void passwordToggleMasksAndUnmasksKeepingTheCursor() {
        EditText password = passwordInLayout(TextInputLayout.END_ICON_CUSTOM);
        // The layout is in custom mode, so only this delegate handles the icon and the masking.
        new PasswordToggleEndIconDelegate(layout).initialize();
        CheckableImageButton icon = layout.findViewById(R.id.text_input_end_icon);
        assertNotNull(layout.getEndIconDrawable());
        assertEquals("Show password", layout.getEndIconContentDescription().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText("secret");
        // The cursor sits at 3 in "secret" so the toggles can be shown not to move it.
        password.setSelection(3);
        assertFalse(icon.isChecked());

        // First click unmasks (no transformation method), keeps the cursor at 3 and checks the
        // icon.
        icon.performClick();
        assertNull(password.getTransformationMethod());
        assertEquals(3, password.getSelectionEnd());
        assertTrue(icon.isChecked());

        // Second click masks again, still at 3, and unchecks the icon.
        icon.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(3, password.getSelectionEnd());
        assertFalse(icon.isChecked());
    }

    @Test
    public void passwordToggleMasksAgainWhenTheLayoutLeavesPasswordMode() {
        EditText password = passwordInLayout(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        // Only this delegate's listener is to answer the mode change.
        layout.clearOnEndIconChangedListeners();
        new PasswordToggleEndIconDelegate(layout).initialize();
        // Unmasked by hand, so only the delegate's listener can mask it again.
        password.setTransformationMethod(null);

        // Leaving password toggle mode for END_ICON_NONE triggers the delegate to restore password
        // masking.
        layout.setEndIconMode(TextInputLayout.END_ICON_NONE);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void clearTextDelegateClearsTheEndIcon() {
        // A custom icon with drawable, description and click listener, all of which the clear text
        // delegate is expected to drop.
        layout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        layout.setEndIconDrawable(new ColorDrawable(0xFF000000));
        layout.setEndIconContentDescription("Clear");
        boolean[] clicked = {false};
        layout.setEndIconOnClickListener(v -> clicked[0] = true);

        // After initialize the drawable and description are null, and a click on the icon no
        // longer reaches the old listener.
        new ClearTextEndIconDelegate(layout).initialize();
        assertNull(layout.getEndIconDrawable());
        assertNull(layout.getEndIconContentDescription());
        layout.findViewById(R.id.text_input_end_icon).performClick();
        assertFalse(clicked[0]);
    }

    private TextInputAutoCompleteView fieldInLayout() {
        // An empty attribute set gives an editable field with no overlay.
        TextInputAutoCompleteView field = new TextInputAutoCompleteView(activity, Robolectric.buildAttributeSet().build());
        layout.addView(field);
        return field;
    }

    private EditText passwordInLayout(int endIconMode) {
        EditText password = new EditText(activity);
        // A password input type is what makes the toggle's masking apply to this field.
        password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(password);
        layout.setEndIconMode(endIconMode);
        return password;
    }

    private static int background(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, resolveAttribute follows references, so data holds the colour
        // value itself rather than a resource id.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}
