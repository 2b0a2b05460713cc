/*
 * Lists the gosts of one section in a grid and opens CalculatorActivity for a tapped gost unless
 * it is locked. The section id arrives as a long intent extra, and without it the screen closes at
 * once. The section's name titles the action bar, and the gosts come from GetGostsList with the
 * section id and a null second argument. The preferences' payed list is given to the adapter and
 * is checked again on every tap.
 */
package ru.renribex.metall;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ru.renribex.metall.adapters.GostsViewAdapter;
import ru.renribex.metall.models.Gost;
import ru.renribex.metall.models.Section;
import ru.renribex.metall.utils.BLHelper;
import ru.renribex.metall.utils.BillingHelperV3;
import ru.renribex.metall.utils.CAAppPreferences;
import ru.renribex.metall.utils.SLConstants;
import ru.renribex.metall.utils.Utils;

public class GostsActivity extends Activity {

	ArrayList<Gost> gosts;
	GridView gvCategories;
	AdView mAdView;
	private Long sectionId;
	BLHelper helper;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gosts);
		helper = new BLHelper(getApplicationContext());
		mContext = getApplicationContext();

		// -1 is the default for a missing extra. In that case the activity finishes and returns
		// before the action bar, grid or ads are set up, so the code below can rely on a real
		// section id.
		sectionId = getIntent().getLongExtra(SLConstants.SECTION_ID, -1);

		if (sectionId == -1) {
			finish();
			return;
		}

		Section section = helper.GetSectionById(sectionId);

		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(section.getName());

		gosts = helper.GetGostsList(sectionId, null);

		gvCategories = findViewById(R.id.gvCategories);

		gvCategories.setAdapter(new GostsViewAdapter(this, gosts,
				getWindowManager().getDefaultDisplay(), CAAppPreferences
						.getInstance(getApplicationContext()).getPayedList()));

		gvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Gost gost = gosts.get(position);

				// A tap is refused only when both conditions hold: the gost id is in the payed
				// list and getAdv is true. For example, id 5 in the payed list with getAdv false
				// opens the calculator, while the same id with getAdv true shows the toast
				// instead.
				if (CAAppPreferences.getInstance(getApplicationContext())
						.getPayedList().contains(gost.getId())
						&& CAAppPreferences.getInstance(
								getApplicationContext()).getAdv()) {
					// mContext is the application context, so the long toast asking for a
					// subscription is not tied to this activity's window.
					Toast.makeText(mContext,
							"Вам необходимо приобрести подписку",
							Toast.LENGTH_LONG).show();
				} else {
					openCalculator(gost.getId());
				}
			}
		});

		showAds();
	}

	private void showAds() {
		if (CAAppPreferences.getInstance(this).getAdv()) {
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	private void openCalculator(Long idGost) {
		Intent intent = new Intent(this, CalculatorActivity.class);
		// The section id sent is the one this screen was opened with, not one read from the gost.
		intent.putExtra(SLConstants.SECTION_ID, sectionId);
		intent.putExtra(SLConstants.GOST_ID, idGost);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu tap builds a fresh BillingHelperV3 for Utils.handleMenu and then defers to the
		// superclass result.
		Utils.handleMenu(item.getItemId(), this, new BillingHelperV3(this, this));
		return super.onOptionsItemSelected(item);
	}

}
