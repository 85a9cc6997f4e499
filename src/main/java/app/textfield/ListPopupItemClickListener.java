package app.textfield;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener of a TextInputAutoCompleteView's list popup: puts the picked item in and
 * closes the popup.
 */
public class ListPopupItemClickListener implements AdapterView.OnItemClickListener {

    public final TextInputAutoCompleteView autoCompleteView;

    public ListPopupItemClickListener(TextInputAutoCompleteView autoCompleteView) {
        this.autoCompleteView = autoCompleteView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextInputAutoCompleteView.applySuggestion(autoCompleteView, parent.getItemAtPosition(position));
        autoCompleteView.listPopup.dismiss();
    }
}
