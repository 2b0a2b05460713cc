/*
 * Shows the static about screen by inflating the activity_about layout when the activity is
 * created.
 */
package ru.renribex;

import android.app.Activity;
import android.os.Bundle;

import ru.renribex.metall.R;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

}
