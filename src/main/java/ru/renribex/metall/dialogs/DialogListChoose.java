/*
 * Shows the saved lists in a grid and reports the user's action to the hosting activity through
 * ChooseListDialogListener. Tapping a list sends that list with choice 1, tapping the add button
 * sends null with choice 2, and either way the dialog dismisses. The lists, context and window
 * manager come from setVariables, which the caller sets before showing. When they are absent,
 * onCreateView loads them itself from BLHelper and the activity.
 */
package ru.renribex.metall.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;

import ru.renribex.metall.R;
import ru.renribex.metall.adapters.ListsViewAdapter;
import ru.renribex.metall.models.List;
import ru.renribex.metall.utils.BLHelper;

public class DialogListChoose extends DialogFragment {
    WindowManager windowManager;
    Context mContext;
    ArrayList<List> lists;
    
    public DialogListChoose() {}
    
    /**
     * Stores what onCreateView needs. These fields are not written to the bundle, so they last
     * only as long as this instance.
     */
    public void setVariables(ArrayList<List> lists, Context context, WindowManager windowManager) {
        this.lists = lists;
        this.mContext = context;
        this.windowManager = windowManager;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_list, container, false);
        getDialog().setTitle("Выберете список");
        if (lists == null) {
            // Recreated by the system (rotation, restore) without setVariables: reload from the activity.
            setVariables(new BLHelper(getActivity()).GetListsList(), getActivity(), getActivity().getWindowManager());
        }
        
        GridView gvCategories = view.findViewById(R.id.gvCategories);
        gvCategories.setAdapter(new ListsViewAdapter(mContext, lists,
                windowManager.getDefaultDisplay()));
        gvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    final View view, int position, long id) {
                // position indexes the same lists instance that was given to the adapter, so the
                // tapped cell maps straight to its List.
                List list = lists.get(position);
                
                DialogListChoose.ChooseListDialogListener activity = (DialogListChoose.ChooseListDialogListener) getActivity();
                activity.onFinishChooseListDialog(list, 1);
                dismiss();
            }
        });
        
        Button btAddList = view.findViewById(R.id.btAdd);
        btAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogListChoose.ChooseListDialogListener activity = (DialogListChoose.ChooseListDialogListener) getActivity();
                // Choice 2 carries no list, so the host must tell it apart from a pick by the
                // choice value alone.
                activity.onFinishChooseListDialog(null, 2);
                dismiss();
            }
        });
        return view;
    }
    
    /**
     * Host activity callback. Choice 1 means list is the picked entry; choice 2 means the add
     * button was pressed and list is null.
     */
    public interface ChooseListDialogListener {
        void onFinishChooseListDialog(List list, int choice);
    }
}
