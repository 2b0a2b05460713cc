/*
 * Shows the saved lists in a grid, opens ListDataActivity for a tapped one, and creates new lists
 * through a DialogAddList. The add button shows the dialog. When the dialog reports a name through
 * onFinishAddListDialog, the name goes to saveList and updateLists rebuilds the grid from
 * GetListsList. Ads load only when the preferences' getAdv flag is set.
 */
package ru.renribex.metall;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ru.renribex.metall.adapters.ListsViewAdapter;
import ru.renribex.metall.dialogs.DialogAddList;
import ru.renribex.metall.models.List;
import ru.renribex.metall.utils.BLHelper;
import ru.renribex.metall.utils.BillingHelperV3;
import ru.renribex.metall.utils.CAAppPreferences;
import ru.renribex.metall.utils.SLConstants;
import ru.renribex.metall.utils.Utils;

public class ListsActivity extends Activity implements DialogAddList.AddListDialogListener {
    AdView mAdView;
    GridView gvCategories;
    Button ibAdd;
    ArrayList<List> lists;    
    BLHelper helper;
    /**
     * Obtained when the activity object is constructed, before onCreate runs, and reused for every
     * dialog shown from this screen.
     */
    FragmentManager fm = getFragmentManager();
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		
		setContentView(R.layout.activity_lists);
		 
		helper = new BLHelper(getApplicationContext());
		 
		ActionBar ab = getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("Мои списки");
		 
		gvCategories = findViewById(R.id.gvCategories);
		 
		updateLists();
		
		ibAdd = findViewById(R.id.ibAdd);
		ibAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addListDialog();
			}
		});
		 
		showAds();
	}

	 private void updateLists()
	 {
		 // The field is replaced on each call, and the click listener reads the field at tap time.
		 // A position therefore always maps onto the list the current adapter was built from.
		 lists = helper.GetListsList();
		 gvCategories.setAdapter(new ListsViewAdapter(this, lists, getWindowManager().getDefaultDisplay()));

		 // Attaching the listener again on each rebuild replaces the previous one, since a
		 // GridView holds a single item-click listener.
		 gvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				List list = lists.get(position);
				
				openList(list.getId());
			}
		});

	 }
	 
	private void showAds() {
		if (CAAppPreferences.getInstance(this).getAdv()) {
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	/**
	 * The id goes under SLConstants.LIST_ID as an int. ListDataActivity reads it with getIntExtra, so
	 * another type would give -1 there and close that screen.
	 */
	private void openList(int listId) {
		Intent intent = new Intent(this, ListDataActivity.class);
		intent.putExtra(SLConstants.LIST_ID, listId);
		startActivity(intent);

	}
	
	public void addListDialog() {
        Bundle mBundle = new Bundle();
        // The dialog receives a Bundle holding "note" set to "test" and is shown under the tag
        // "dialog".
        mBundle.putString("note", "test");
        DialogAddList addList = new DialogAddList();
        addList.setArguments(mBundle);
        addList.show(fm, "dialog");
	    

	}
	
	@Override
    public void onFinishAddListDialog(String name) {
        // Saving happens before the rebuild, so the GetListsList call inside updateLists runs
        // after the new name has been passed to saveList.
        helper.saveList(name);
        updateLists();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu tap builds a fresh BillingHelperV3 for Utils.handleMenu and returns the
		// superclass result.
		Utils.handleMenu(item.getItemId(), this, new BillingHelperV3(this, this));
		return super.onOptionsItemSelected(item);
	}
	
	
}
