/*
 * Checks the calculator screen for several sections: the size spinner's entries, the description
 * of the selected size, conversion between mass and length or piece count, the favourite toggle,
 * sharing and the rate prompt. Helpers open the screen with section and standard ids, set a field
 * and press calculate, then run the main looper so results and dialogs appear before the asserts.
 */
package ru.renribex.metall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalculatorActivityTest extends AppTestBase {

    CalculatorActivity calculator(long sectionId, long gostId) {
        CalculatorActivity calc = open(CalculatorActivity.class, sectionId, gostId);
        // Idling runs work posted to the main looper during startup before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return calc;
    }

    static String text(CalculatorActivity calc, int id) {
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    static void select(CalculatorActivity calc, int position) {
        ((Spinner) calc.findViewById(R.id.spSizes)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void calc(CalculatorActivity calc, int field, String value) {
        ((EditText) calc.findViewById(field)).setText(value);
        calc.findViewById(R.id.btCalc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the spinner's entries in spinner order with single spaces, e.g. "20x4 40x5 60x6
     * 100x8".
     */
    static String sizes(CalculatorActivity calc) {
        Spinner spinner = (Spinner) calc.findViewById(R.id.spSizes);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            names.append(i > 0 ? " " : "").append(spinner.getItemAtPosition(i));
        }
        return names.toString();
    }

    @Test
    public void stripConvertsMassToLengthAndBack() {
        CalculatorActivity calc = calculator(25678, 75003);
        assertEquals("Полоса: ГОСТ 103-2006", calc.getActionBar().getTitle());
        assertEquals("20x4 40x5 60x6 100x8", sizes(calc));
        // 1000 / 0.628 gives 1592.3567 metres per tonne, and the first size, 20x4, is described as
        // width 20 mm and thickness 4 mm.
        assertEquals("Масса 1 м: 0.628 кг\nВ тонне: 1592.3567 м\nШирина: 20мм,\nТолщина: 4мм", text(calc, R.id.tbDesc));
        calc(calc, R.id.etMass, "10");
        // 10 kg / 0.628 kg per metre = 15.92 m, rounded to two places.
        assertEquals("Длина (м): 15.92", text(calc, R.id.tvResult));
        assertEquals(View.VISIBLE, calc.findViewById(R.id.btToList).getVisibility());
        calc(calc, R.id.etLenght, "2");
        // Calculating from a length clears the mass field; 2 m × 0.628 = 1.256, shown as 1.26.
        assertEquals("", text(calc, R.id.etMass));
        assertEquals("Масса (кг): 1.26", text(calc, R.id.tvResult));
        // An empty or unparseable length leaves the previous result in place.
        calc(calc, R.id.etLenght, "");
        assertEquals("Масса (кг): 1.26", text(calc, R.id.tvResult));
        calc(calc, R.id.etLenght, ".");
        assertEquals("Масса (кг): 1.26", text(calc, R.id.tvResult));
    }

    @Test
    public void boltsCountInPiecesWithMassPerThousand() {
        CalculatorActivity calc = calculator(74892, 75018);
        assertEquals("30x8 50x10 60x12 100x16", sizes(calc));
        // Position 1 is 50x10, which weighs 0.04188 kg per piece.
        select(calc, 1);
        assertEquals("Масса: 0.04188 кг\nДлина болта: 50мм,\nДиаметр резьбы: 10мм", text(calc, R.id.tbDesc));
        assertEquals("Масса (кг)", text(calc, R.id.tvMassLabel));
        calc(calc, R.id.etMass, "83.76");
        // 83.76 / 0.04188 = 2000 pieces; for bolts the result is a piece count instead of a
        // length.
        assertEquals("Количество (шт): 2000.00", text(calc, R.id.tvResult));
        calc(calc, R.id.etLenght, "500");
        // Entered into the length field, 500 is a piece count: 500 × 0.04188 kg = 20.94 kg.
        assertEquals("Масса (кг): 20.94", text(calc, R.id.tvResult));
    }

    @Test
    public void eachSectionShowsItsDimensionLinesInSizeOrder() {
        // Each row holds the section id, the standard id, the expected spinner entries and the
        // expected end of the first size's description.
        String[][] cases = {
                {"25665", "75001", "8 10 12 20", "Масса 1 м: 0.395 кг\nВ тонне: 2531.6455 м"},
                {"25682", "75006", "0.8x1000 1x1250 1.5x1250", "Толщина: 0.8мм,\nШирина: 1000мм"},
                {"25695", "75010", "63x40x5 75x50x6 125x80x8", "Размер: 63x40мм,\nПолка: 5мм"},
                {"25731", "75015", "21.3х2.8 33.5х3.2 48х3.5 114х4.5", "Наруж.диаметр: 21.3мм,\nТолщина стенки: 2.8мм"},
                {"25738", "75017", "40x20x2 60x40x3 120x80x5", "Наруж.размер: 40x20мм,\nТолщина стенки: 2мм"},
        };
        for (String[] c : cases) {
            CalculatorActivity calc = calculator(Long.parseLong(c[0]), Long.parseLong(c[1]));
            assertEquals(c[2], sizes(calc));
            // Only the end is compared, and the full description is used as the failure message.
            assertTrue(text(calc, R.id.tbDesc), text(calc, R.id.tbDesc).endsWith(c[3]));
        }
    }

    @Test
    public void favouriteButtonAddsAndRemoves() {
        CalculatorActivity calc = calculator(25678, 75003);
        Button fav = (Button) calc.findViewById(R.id.btFav);
        fav.performClick();
        assertEquals("Убрать из избранного", fav.getText().toString());
        // A newly opened calculator for the same standard already shows the remove label, so the
        // favourite is stored beyond the screen.
        assertEquals("Убрать из избранного", text(calculator(25678, 75003), R.id.btFav));
        fav.performClick();
        assertEquals("В избранное", fav.getText().toString());
    }

    @Test
    public void shareOpensAChooserWithTheShareText() {
        CalculatorActivity calc = calculator(25678, 75003);
        calc.findViewById(R.id.btShare).performClick();
        Intent chooser = shadowOf(calc).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text sits inside a chooser intent, so it is read from the chooser's
        // EXTRA_INTENT.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Калькулятор металлопроката: "));
    }

    @Test
    public void ratePromptComesAtItsCountsUntilAccepted() {
        // Makes binding to the in-app review service fail, so the test does not depend on that
        // service.
        shadowOf(app()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        CalculatorActivity calc = calculator(25678, 75003);
        prefs().saveLaunched(2);
        calc(calc, R.id.etMass, "1");
        // With two launches saved, the first calculation shows no prompt and the second one does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        calc(calc, R.id.etMass, "2");
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Вам нравится приложение? Оцените его!", shadowOf(rate).getTitle().toString());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining leaves the stored shown-rate value at 0, so the prompt comes again at the next
        // count.
        assertEquals(0, prefs().getShownAskRate());
        ShadowAlertDialog.reset();
        prefs().saveLaunched(7);
        calc(calc, R.id.etMass, "3");
        rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting sets it to 1 and closes the dialog; after that no prompt appears even at
        // launch count 14.
        assertEquals(1, prefs().getShownAskRate());
        assertFalse(rate.isShowing());
        ShadowAlertDialog.reset();
        prefs().saveLaunched(14);
        calc(calc, R.id.etMass, "4");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
