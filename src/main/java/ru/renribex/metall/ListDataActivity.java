/*
 * Shows the entries of one saved list and lets the user delete that list. The int list id comes
 * from the intent. If the id is missing or GetList returns null, the screen closes before the
 * action bar, grid or delete button are set up. The grid is fed from the loaded List's
 * getListData. The delete button removes the list and moves on to ListsActivity.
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
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ru.renribex.metall.adapters.ListsDataViewAdapter;
import ru.renribex.metall.models.List;
import ru.renribex.metall.models.ListData;
import ru.renribex.metall.utils.BLHelper;
import ru.renribex.metall.utils.BillingHelperV3;
import ru.renribex.metall.utils.CAAppPreferences;
import ru.renribex.metall.utils.SLConstants;
import ru.renribex.metall.utils.Utils;

public class ListDataActivity extends Activity {
	AdView mAdView;
	GridView gvCategories;
	Button ibDelete;	
	BLHelper helper;
	Context mContext;
	int listId;
	List mList;
	
	 ArrayList<ListData> lists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_data);
		
		mContext = getApplicationContext();
		helper = new BLHelper(getApplicationContext());		
		
		// Read as an int with -1 as the default, matching the int that ListsActivity.openList puts
		// under the same key.
		listId = getIntent().getIntExtra(SLConstants.LIST_ID, -1);
		
		if (listId == -1) {
			finish();
			return;
		}
		
		mList = helper.GetList(listId);
		
		// A valid-looking id with no stored list also closes the screen, so mList is non-null from
		// here on.
		if(mList == null) {
			finish();
			return;
		}
		 
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(mList.getName());
		 
		gvCategories = findViewById(R.id.gvCategories);
		 
		updateLists();
		
		ibDelete = findViewById(R.id.ibDelete);
		ibDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delete runs before ListsActivity is started, so that new screen loads its
				// lists after the removal. finish then drops this screen so Back does not return
				// to the deleted list.
				helper.DeleteList(listId);	
				
				Intent intent = new Intent(mContext, ListsActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		 
		showAds();
	}
		
	 private void updateLists()
	 {
		// A fresh adapter is built from the in-memory mList, so the grid shows the entries as they
		// were loaded in onCreate.
		gvCategories.setAdapter(new ListsDataViewAdapter(this, mList.getListData(), getWindowManager().getDefaultDisplay()));
	 }

	private void showAds() {
		// Ads load only while getAdv is true; otherwise mAdView stays null.
		if (CAAppPreferences.getInstance(this).getAdv()) {
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Utils.handleMenu(item.getItemId(), this, new BillingHelperV3(this, this));
		return super.onOptionsItemSelected(item);
	}

}
