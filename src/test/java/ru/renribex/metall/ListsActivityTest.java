/*
 * Checks user lists end to end: creating a list through the add dialog, opening and deleting it,
 * and saving calculator results into a list chosen or created from the calculator, including after
 * the screen is recreated. Dialogs are looked up as the fragment tagged "dialog" once the main
 * looper has run.
 */
package ru.renribex.metall;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.renribex.metall.utils.BLHelper;
import ru.renribex.metall.utils.SLConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsActivityTest extends AppTestBase {

    static DialogFragment dialog(android.app.Activity activity) {
        // Fragment transactions are committed on the main looper, so it must run before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    static void addList(DialogFragment dialog, String name) {
        ((EditText) dialog.getDialog().findViewById(R.id.etListName)).setText(name);
        dialog.getDialog().findViewById(R.id.btAddList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String item(android.app.Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gvCategories);
        return ((TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    @Test
    public void addOpenAndDeleteAList() {
        ListsActivity lists = Robolectric.buildActivity(ListsActivity.class).setup().get();
        lists.findViewById(R.id.ibAdd).performClick();
        DialogFragment add = dialog(lists);
        addList(add, "");
        // An empty name adds no list, and the dialog stays open.
        assertTrue(add.getDialog().isShowing());
        addList(add, "Склад");
        assertEquals("Склад\nЗаписей: 0", item(lists, 0));

        tap(lists, R.id.gvCategories, 0);
        ListDataActivity data = next(lists, ListDataActivity.class);
        assertEquals("Склад", data.getActionBar().getTitle());
        data.findViewById(R.id.ibDelete).performClick();
        // Deleting finishes the list screen and starts the lists screen again, and the list is
        // gone from the database.
        assertTrue(data.isFinishing());
        assertEquals(ListsActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new BLHelper(app()).GetListsList().size());
    }

    @Test
    public void aResultIsSavedToAChosenOrNewList() {
        CalculatorActivity calc = open(CalculatorActivity.class, 25678, 75003);
        shadowOf(Looper.getMainLooper()).idle();
        CalculatorActivityTest.calc(calc, R.id.etMass, "10");
        calc.findViewById(R.id.btToList).performClick();
        DialogFragment choose = dialog(calc);
        // btAdd in the chooser opens the add-list dialog; after "Объект" is added, the chooser is
        // shown again with the new list.
        choose.getDialog().findViewById(R.id.btAdd).performClick();
        addList(dialog(calc), "Объект");
        DialogFragment reopened = dialog(calc);
        GridView grid = (GridView) reopened.getDialog().findViewById(R.id.gvCategories);
        // No view is passed; the chooser grid acts on position 0, the only list.
        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Добавлено в список: Объект", ShadowToast.getTextOfLatestToast());
        // After saving, the to-list button is hidden and no dialog remains.
        assertEquals(android.view.View.GONE, calc.findViewById(R.id.btToList).getVisibility());
        assertNull(dialog(calc));

        ActivityController<CalculatorActivity> boltsScreen = Robolectric.buildActivity(CalculatorActivity.class,
                new Intent(app(), CalculatorActivity.class).putExtra(SLConstants.SECTION_ID, 74892L)
                        .putExtra(SLConstants.GOST_ID, 75018L)).setup();
        CalculatorActivity bolts = boltsScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 2 is 60x12; 250 pieces come to 18.09 kg, that is 0.07236 kg each.
        CalculatorActivityTest.select(bolts, 2);
        CalculatorActivityTest.calc(bolts, R.id.etLenght, "250");
        assertEquals("Масса (кг): 18.09", CalculatorActivityTest.text(bolts, R.id.tvResult));
        bolts.findViewById(R.id.btToList).performClick();
        dialog(bolts);
        // The chooser is opened and the activity is recreated before a list is picked, so the
        // dialog must return with the new activity and still save the entry.
        bolts = boltsScreen.recreate().get();
        ((GridView) dialog(bolts).getDialog().findViewById(R.id.gvCategories)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        ListsActivity lists = Robolectric.buildActivity(ListsActivity.class).setup().get();
        assertEquals("Объект\nЗаписей: 2", item(lists, 0));
        tap(lists, R.id.gvCategories, 0);
        ListDataActivity data = next(lists, ListDataActivity.class);
        // Entries appear in saving order; the strip's 10 kg became 15.92 m, and the bolt count 250
        // is stored as length "250.00".
        assertEquals("Полоса: ГОСТ 103-2006\n20x4\nДлина (м): 15.92\nМасса (кг): 10.00", item(data, 0));
        assertEquals("Болты: ГОСТ 7798-70\n60x12\nДлина (м): 250.00\nМасса (кг): 18.09", item(data, 1));
        // The bolt entry is the second one saved, id 2, and it keeps its mass text.
        assertEquals("18.09", new BLHelper(app()).GetListData(2).getMass());
    }
}
