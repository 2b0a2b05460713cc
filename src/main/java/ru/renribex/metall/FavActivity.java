/*
 * Shows the user's favorite gosts in a grid and opens CalculatorActivity for the tapped one.
 * onCreate fetches the list from BLHelper.GetGostsList, passing null and the result of
 * GetFavorites. That same list feeds a GostsViewAdapter, together with the preferences' payed
 * list, and also serves the click handler. A banner ad loads only when the preferences' getAdv
 * flag is set.
 */
package ru.renribex.metall;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ru.renribex.metall.adapters.GostsViewAdapter;
import ru.renribex.metall.models.Gost;
import ru.renribex.metall.utils.BLHelper;
import ru.renribex.metall.utils.BillingHelperV3;
import ru.renribex.metall.utils.CAAppPreferences;
import ru.renribex.metall.utils.SLConstants;
import ru.renribex.metall.utils.Utils;

public class FavActivity extends Activity {
	ArrayList<Gost> gosts;
	GridView gvCategories;
    AdView mAdView;
    TextView tvFav;   
    BLHelper helper;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_fav);
		helper = new BLHelper(getApplicationContext());
		
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("Избранное");
		
		tvFav = findViewById(R.id.tvFav);		
		// The label is cleared first and gets the empty-state message only when the query returns
		// no gosts, so a non-empty list leaves it blank.
		tvFav.setText("");
		
		gosts = helper.GetGostsList(null, helper.GetFavorites());
		
		if(gosts.size() == 0)
			tvFav.setText("Вы ничего не добавили в избранное");
		
		gvCategories = findViewById(R.id.gvCategories);
		gvCategories.setAdapter(new GostsViewAdapter(this, gosts, getWindowManager().getDefaultDisplay(), CAAppPreferences
                .getInstance(getApplicationContext()).getPayedList()));
         
		gvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {				
				// The position matches an index in gosts because the adapter was built from that
				// same list. No payed-list check is made here, so every tap opens the calculator.
				Gost gost = gosts.get(position);
				// Both ids come from the gost itself, since this screen is not tied to a single
				// section.
				openCalculator(gost.getId(), gost.getSection_id());
			}
		 });
		 
		 showAds();		
		 
	}
	
	private void showAds() {
		// When getAdv is false the ad view is never looked up and mAdView stays null.
		if (CAAppPreferences.getInstance(this).getAdv()) {
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	private void openCalculator(Long idGost, Long sectionId) {
		Intent intent = new Intent(this, CalculatorActivity.class);
		intent.putExtra(SLConstants.SECTION_ID, sectionId);
		intent.putExtra(SLConstants.GOST_ID, idGost);
		startActivity(intent);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {    	 
    	// A new BillingHelperV3 is built on every menu tap and handed to Utils.handleMenu. The
    	// superclass result is returned whatever the handler did.
    	Utils.handleMenu(item.getItemId(), this, new BillingHelperV3(this, this));
    	return super.onOptionsItemSelected(item);
    } 

}
