/*
 * Shows a dialog with one text field for a new list name. When the button is tapped, it hands the
 * typed name to the hosting activity through AddListDialogListener and closes itself. An empty
 * field leaves the dialog open and sends nothing.
 */
package ru.renribex.metall.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import ru.renribex.metall.R;

public class DialogAddList extends DialogFragment {
    
    public DialogAddList() {}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_list, container, false);
        getDialog().setTitle("Добавить список");
        final EditText etListName = view.findViewById(R.id.etListName);
        Button btAddList = view.findViewById(R.id.btAddList);
        btAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etListName.getText().toString().isEmpty()) {
                    // The host activity must implement AddListDialogListener, or this cast throws
                    // ClassCastException when the button is tapped.
                    AddListDialogListener activity = (AddListDialogListener) getActivity();
                    activity.onFinishAddListDialog(etListName.getText().toString());
                    dismiss();
                }
            }
        });
        return view;
    }
    
    /**
     * The host activity implements this callback to receive the entered name after the dialog
     * checks that it is not empty.
     */
    public interface AddListDialogListener {
        void onFinishAddListDialog(String inputText);
    }
}
