/*
 * Shows a grid of catalogue sections read from the local database and opens GostsActivity for the
 * tapped section, sometimes after an interstitial ad. On create, a background task loads the
 * sections while stepping a ten-step progress bar. When that task was started with update checking
 * and the stored launch count allows it, a second task fetches the paid-id list and the remote
 * database version. If the remote version is newer, the user is asked to install it, and a third
 * task rewrites the local content, saves the new version and reloads the sections without checking
 * again. The fields sections, currentDbVersion, progressBar and lounched are shared between the
 * activity and these tasks.
 */
package ru.renribex.metall;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import ru.renribex.metall.adapters.GridViewAdapter;
import ru.renribex.metall.models.Section;
import ru.renribex.metall.utils.BLHelper;
import ru.renribex.metall.utils.BillingHelperV3;
import ru.renribex.metall.utils.CAAppPreferences;
import ru.renribex.metall.utils.DLHelper;
import ru.renribex.metall.utils.JsonHelper;
import ru.renribex.metall.utils.SLConstants;
import ru.renribex.metall.utils.Utils;

public class MainActivity extends Activity {

	Context mContext;
	MainActivity activity;
	ProgressDialog dialog;
	BillingHelperV3 billingHelper;
	private ProgressBar progressBar;
	GridView gvCategories;
	TextView tvTitle;
	ArrayList<Section> sections;
	ProgressDialog pdUpdate;
	CountDownTimer updateTimer;
	/**
	 * Set to true only by LongOperationCheckDBUpdate when the remote version is newer, and
	 * checkUpdate shows its dialog only while this holds.
	 */
	public Boolean isReadyUpdate = false;
	/**
	 * Holds the remote version found by the check task, so that the update task can store it once
	 * the update succeeds.
	 */
	Integer currentDbVersion = 0;
	Boolean isUpdating = false;
	private FirebaseAnalytics mFirebaseAnalytics;
	private InterstitialAd mInterstitialAd;
	AdView mAdView;
	/**
	 * Launch count, read from preferences and incremented only in showAds, so it stays 0 when ads
	 * are off and then disables both the interstitial and the update check.
	 */
	int lounched = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mContext = this;
		activity = this;
		dialog = new ProgressDialog(mContext);
		billingHelper = new BillingHelperV3(this, MainActivity.this);
		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setTitle(getResources().getString(R.string.app_name));

		this.progressBar = this.findViewById(R.id.progressBar);
		// A maximum of 10 leaves room for the steps 1 to 9 that the background tasks publish.
		this.progressBar.setMax(10);
		this.progressBar.setVisibility(View.VISIBLE);
		this.progressBar.setProgress(1);

		gvCategories = findViewById(R.id.gvCategories);
		gvCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes sections directly because the adapter is built from
				// that same list.
				Section section = sections.get(position);
				Intent intent = new Intent(mContext, GostsActivity.class);
				intent.putExtra(SLConstants.SECTION_ID, section.getId());
				if (lounched > 0) {
					Random randomGenerator = new Random();
					// nextInt(6) + 1 yields 1 to 6, so values 2 to 6 go through the ad path and
					// only 1 opens directly, which is five taps in six.
					int randomInt = randomGenerator.nextInt(6) + 1;
					if (randomInt > 1) {
						setFullAd(intent);
					} else {
						startActivity(intent);
					}
				} else {
					startActivity(intent);
				}
			}
		});

		// The task's onPostExecute runs on the main thread after onCreate returns, so checkAds
		// below has already updated lounched when the launch-count test runs.
		new LongOperationGetSectionsList(mContext, true).execute();
		checkAds();
	}

	public void checkUpdate() {
		if (isReadyUpdate) {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			AlertDialog.Builder alertbox = null;
			if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
				alertbox = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light);
		    } else{
				alertbox = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light);
		    }

			alertbox.setTitle("Новое обновление")
					.setMessage("В базе данных номенклатуры есть новые обновления. Установить?")
					.setPositiveButton("Установить",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int which) {
									// The update bar is created before the task so that pdUpdate
									// and updateTimer exist when the task's onPostExecute
									// dismisses and cancels them.
									showUpdateBar();
									new LongOperationUpdateDB(mContext)
											.execute();
									dialog.cancel();
								}
							})
					.setNegativeButton("Отмена",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int which) {
									dialog.cancel();
								}
							}).setIcon(android.R.drawable.ic_dialog_info)
					.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Menu ids are handled by Utils with the billing helper, and the call still falls through
		// to the default handling.
		Utils.handleMenu(id, mContext, billingHelper);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Loads the section list off the UI thread and binds it to the grid, and can then start the
	 * update check.
	 */
	private class LongOperationGetSectionsList extends
			AsyncTask<String, Integer, ArrayList<Section>> {

		private WeakReference<Context> contextRef;
		private boolean checkUpdates = false;

		public LongOperationGetSectionsList(Context context, Boolean checkUpdates) {
			this.contextRef = new WeakReference<Context>(context);
			this.mContext = contextRef.get();
			this.blHelper = new BLHelper(this.mContext);
			this.checkUpdates = checkUpdates;
		}

		private Context mContext;
		private BLHelper blHelper;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<Section> doInBackground(String... params) {
			ArrayList<Section> listResult = null;
			// The loop publishes steps 1 to 9 with a 50 ms pause each, about 450 ms in all, and
			// the real query runs at step 5 before that step is shown.
			for (int i = 1; i <= 9; i++) {
				if (i == 5) {
					// The application context is used for the query instead of the weakly
					// referenced activity context.
					blHelper = new BLHelper(getApplicationContext());
					listResult = blHelper.GetSectionsList(true);
				}
				try {
					Thread.sleep(50);
					publishProgress(i);
				} catch (InterruptedException e) {
					// An interruption skips only that step's progress update, and the loop carries
					// on.
					e.printStackTrace();
				}
			}
			return listResult;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Section> result) {
			sections = result;
			gvCategories.setAdapter(new GridViewAdapter(this.mContext, sections, getWindowManager().getDefaultDisplay()));
			progressBar.setVisibility(View.GONE);
			if (checkUpdates) {
				// An update check runs only on launches above 10 that are a multiple of 10: for
				// example 20 and 30 trigger it, while 10 and 15 do not.
				if (lounched > 10) {
					if ((lounched % 10) == 0) {
						new LongOperationCheckDBUpdate(this.mContext).execute();
					}
				}
			}
		}
	}

	/**
	 * Refreshes the stored paid-id list and fetches the remote database version in the background,
	 * then compares versions on the UI thread.
	 */
	private class LongOperationCheckDBUpdate extends
			AsyncTask<String, Integer, Integer> {

		private WeakReference<Context> contextRef;

		public LongOperationCheckDBUpdate(Context context) {
			this.contextRef = new WeakReference<Context>(context);
			this.mContext = contextRef.get();
		}

		private Context mContext;

		@Override
		protected Integer doInBackground(String... params) {
			String newPayedList = JsonHelper.getPayedIds();
			// An empty response keeps the previously saved paid list.
			if (!newPayedList.isEmpty() ){
				CAAppPreferences.getInstance(mContext).savePayedList(newPayedList);
			}
			return JsonHelper.getCurrentDbVersion();
		}

		@Override
		protected void onPostExecute(Integer currentDbVersion) {
			// Only a strictly newer version prompts the user. For example, remote 7 against stored
			// 6 sets the flag and shows the dialog, while an equal version does nothing.
			if (currentDbVersion > CAAppPreferences.getInstance(this.mContext)
					.getCurrentDBVersion()) {
				MainActivity.this.currentDbVersion = currentDbVersion;
				isReadyUpdate = true;
				checkUpdate();
			}
		}
	}

	/**
	 * Replaces the local catalogue with downloaded rows and then reloads the grid.
	 */
	public class LongOperationUpdateDB extends
			AsyncTask<String, Integer, Boolean> {

		private WeakReference<Context> contextRef;

		public LongOperationUpdateDB(Context context) {
			this.contextRef = new WeakReference<Context>(context);
			this.mContext = contextRef.get();
			this.mBLHelper = new BLHelper(this.mContext);
			// This runs in the constructor on the creating thread, which is the dialog's click
			// handler, so the bar is shown before any background work starts.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(1);
			isUpdating = true;
		}

		private BLHelper mBLHelper;
		private Context mContext;

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = true;
			for (int i = 1; i <= 9; i++) {
				if (i == 5) {
					// Existing content is removed before the new rows are inserted, in one
					// transaction that is kept only when the download succeeds, so a failed
					// update leaves the catalogue as it was.
					SQLiteDatabase database = DLHelper.getInstance(mContext).getWritableDatabase();
					database.beginTransaction();
					mBLHelper.deleteAllContent();
					result = JsonHelper.getCurrentDBInserts(mBLHelper,
							LongOperationUpdateDB.this);
					if (result)
						database.setTransactionSuccessful();
					database.endTransaction();
					publishProgress(i + 1);
				}
				try {
					Thread.sleep(30);
					publishProgress(i);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progressBar.setVisibility(View.GONE);
			// pdUpdate exists only after showUpdateBar has run, and the timer is created together
			// with it, so both are closed together.
			if (pdUpdate != null) {
				pdUpdate.dismiss();
				updateTimer.cancel();
			}
			// The new version is stored only on success, and the reload passes false so that it
			// does not trigger another update check.
			if (result) {
				CAAppPreferences.getInstance(this.mContext)
						.saveCurrentDBVersion(currentDbVersion);
				new LongOperationGetSectionsList(this.mContext, false)
						.execute();
			}

		}
	}

	private void showUpdateBar() {
		pdUpdate = ProgressDialog.show(mContext, "",
				"Идет обновление...", true, false);

		pdUpdate.show();
		// The timer runs for 600000 ms, which is ten minutes, and ticks every second. onTick turns
		// the remaining time into elapsed seconds: 598000 ms left gives 2000 ms, which is 2 s.
		updateTimer = new CountDownTimer(600000, 1000) {
			public void onTick(long millisUntilFinished) {
				int differenceInMillisSeconds = (int) (600000 - millisUntilFinished);
				int differenceInSeconds = differenceInMillisSeconds / 1000;
				pdUpdate.setProgress(differenceInSeconds);
			}

			public void onFinish() {
				// The dialog closes after ten minutes even if the update task has not finished.
				pdUpdate.dismiss();
			}
		};
		updateTimer.start();
	}

	/**
	 * Opens the section after a loaded interstitial is closed or fails to show, or opens it at
	 * once when no ad is loaded.
	 */
	private void setFullAd(final Intent intent) {
		if (mInterstitialAd != null) {
			mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					startActivity(intent);
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					startActivity(intent);
				}

				@Override
				public void onAdShowedFullScreenContent() {
					// The ad reference is cleared once the ad is shown, so it appears at most
					// once. Later taps open directly until showAds loads a new ad.
					mInterstitialAd = null;
				}
			});
			mInterstitialAd.show(MainActivity.this);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Ads are loaded only when the preference allows them.
	 */
	private void checkAds() {
		if (CAAppPreferences.getInstance(this).getAdv())
			showAds();
	}

	private void showAds() {
		if (CAAppPreferences.getInstance(this).getAdv()) {
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			// The launch counter is incremented and saved on each showAds call, which happens once
			// per onCreate while ads are enabled.
			lounched = CAAppPreferences.getInstance(this).getLaunched();
			lounched++;
			CAAppPreferences.getInstance(this).saveLaunched(lounched);

			AdRequest adRequestFull = new AdRequest.Builder().build();
			InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequestFull,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							// The ad arrives asynchronously, so taps made before it loads go
							// straight to the section.
							mInterstitialAd = interstitialAd;
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							mInterstitialAd = null;
						}
					});
		}
	}

	/**
	 * Opens GostsActivity for the given section id without the random ad path.
	 */
	private void openSection(Long sectionId) {
		Intent intent = new Intent(MainActivity.this, GostsActivity.class);
		intent.putExtra(SLConstants.SECTION_ID, sectionId);
		startActivity(intent);
	}
}
