/*
 * Converts between mass and length (or piece count) for one size of a chosen section and standard,
 * and lets the user save the result to a named list. onCreate reads the section and standard ids
 * from the Intent, loads them through BLHelper, sorts the sizes and fills the spinner. Picking a
 * size sets mSize, rewrites the description and recalculates. calculate rebuilds mListData, which
 * onFinishChooseListDialog later tags with a list id and saves. The two input fields clear each
 * other, so only one drives the result, and each calculate press advances a preference counter
 * that can trigger a rating prompt.
 */
package ru.renribex.metall;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.renribex.metall.dialogs.DialogAddList;
import ru.renribex.metall.dialogs.DialogListChoose;
import ru.renribex.metall.models.Gost;
import ru.renribex.metall.models.ListData;
import ru.renribex.metall.models.Section;
import ru.renribex.metall.models.Size;
import ru.renribex.metall.utils.BLHelper;
import ru.renribex.metall.utils.BillingHelperV3;
import ru.renribex.metall.utils.CAAppPreferences;
import ru.renribex.metall.utils.SLConstants;
import ru.renribex.metall.utils.Utils;

public class CalculatorActivity extends Activity implements AdapterView.OnItemSelectedListener,
		DialogListChoose.ChooseListDialogListener, DialogAddList.AddListDialogListener {
	Activity activity;
	BLHelper helper;
	/**
	 * A single manager is shared by both dialog launches, which use the same "dialog" tag.
	 */
	FragmentManager fm = getFragmentManager();

	Long sectionId;
	Long gostId;

	Gost gost;
	Section section;

	/**
	 * Kept in sorted order, so spinner positions index it directly.
	 */
	ArrayList<Size> mSizes;
	/**
	 * Stays null until the spinner reports a selection; calculate and setSizeDesc both read it.
	 */
	Size mSize;

	Spinner spSizes;
	EditText etMass, etLenght;
	Button btCalc;
	Button btFav;
	Button btShare;
	Button btToList;

	TextView tvResult;
	TextView tvMassLabel;
	TextView tbDesc;
	TextView tvLenght;

	ImageView ivImage;

	/**
	 * Rebuilt on every calculate, so a later save stores the most recent computation.
	 */
	ListData mListData;

	Context mContext;
	AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);

		// Must run before setData, which uses spSizes and ivImage bound here.
		setResources();
		activity = this;
		mContext = this;
		helper = new BLHelper(getApplicationContext());

		// -1 is the default when the extra is absent, and that case finishes the activity.
		sectionId = getIntent().getLongExtra(SLConstants.SECTION_ID, -1);
		if (sectionId == -1) {
			finish();
		}

		gostId = getIntent().getLongExtra(SLConstants.GOST_ID, -1);
		if (gostId == -1) {
			finish();
		}
		section = helper.GetSectionById(sectionId);
		gost = helper.GetGostById(gostId);

		mSizes = helper.GetSizesList(gostId);
		// The spinner labels and the positions in onItemSelected both follow this sorted order, so
		// they stay in step.
		Collections.sort(mSizes);

		btFav = findViewById(R.id.btFav);

		btShare = findViewById(R.id.btShare);
		btToList = findViewById(R.id.btToList);

		tvMassLabel = findViewById(R.id.tvMassLabel);
		tvLenght = findViewById(R.id.tvLenght);

		// The button label starts from the stored favourite state, and each click toggles it.
		if (helper.CheckFavorite(gost.getId())) {
			btFav.setText(R.string.already_in_fav);
		}

		btFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Storage is re-checked on every click rather than cached, so the label follows
				// the database.
				if (helper.CheckFavorite(gost.getId())) {
					helper.DeleteFavorites(gost.getId());
					btFav.setText(R.string.add_to_fav);
				} else {
					helper.saveFavorite(gost.getId());
					btFav.setText(R.string.already_in_fav);
				}
			}
		});

		btShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareApp();
			}
		});

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(section.getName() + ": " + gost.getName());

		setData();
		showAds();

		// Section 74892 is measured in pieces, so the input label changes to a count.
		if (section.getId() == 74892) {
			tvLenght.setText("Количечтво (шт)");
		}
	}

	/**
	 * Opens a system chooser with a plain-text message holding a store link built from this
	 * package name.
	 */
	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Калькулятор металлопроката: " + "https://play.google.com/store/apps/details?id="
				+ this.getPackageName();
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Калькулятор металлопроката");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Поделиться"));
	}

	private void showAds() {
		// An ad is requested only when the preference flag allows it, and otherwise the ad view is
		// never looked up.
		if (CAAppPreferences.getInstance(this).getAdv()) {
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	/**
	 * Names are taken in mSizes order, so spinner position i is mSizes index i.
	 */
	private String[] getArrayFromList() {
		List<String> mList = new ArrayList<String>();

		for (Size size : mSizes) {
			mList.add(size.getName());
		}

		return mList.toArray(new String[]{});
	}

	private void setData() {
		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getArrayFromList());
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spSizes.setAdapter(spAdapter);

		AssetManager ast = getAssets();
		try {
			InputStream ims;
			// The image comes from assets under "signs/". If the asset is missing, the IOException
			// is swallowed and the image view keeps its layout default.
			ims = ast.open("signs/" + section.getPicture());
			Drawable d = Drawable.createFromStream(ims, section.getPicture());
			ims.close();
			ivImage.setImageDrawable(d);
			ivImage.getLayoutParams().width = 200;
		} catch (IOException e) {

		}
	}

	private void setSizeDesc() {
		// A name such as "20x4" gives ["20","4"]. For section 25678 this appends "Ширина:
		// 20мм,\nТолщина: 4мм". Sections 25695 and 25738 expect three parts and read size[2].
		String size[] = mSize.getName().split("x");
		// sizes may use the Cyrillic letter as separator
		if (size.length == 1) {
			size = mSize.getName().split("\u0445");
		}

		// Text is appended to what onItemSelected has just written, so this must run after it.
		switch (section.getId().intValue()) {
		case 25678:
			tbDesc.setText(tbDesc.getText() + "\n" + String.format("%s: %sмм,\n%s: %sмм", "Ширина", size[0],
					"Толщина", size[1]));
			break;
		case 25682:
			tbDesc.setText(tbDesc.getText() + "\n" + String.format("%s: %sмм,\n%s: %sмм", "Толщина", size[0],
					"Ширина", size[1]));
			break;
		case 25688:
			tbDesc.setText(tbDesc.getText() + "\n" + String.format("%s: %sмм,\n%s: %sмм", "Ширина", size[0],
					"Толщина", size[1]));
			break;
		case 25695:
			tbDesc.setText(tbDesc.getText() + "\n" + String.format("%s: %sx%sмм,\n%s: %sмм", "Размер", size[0], size[1],
					"Полка", size[2]));
			break;
		case 25710:
			tbDesc.setText(tbDesc.getText() + "\n"
					+ String.format("%s: %sмм,\n%s: %sмм", "Наруж.диаметр", size[0], "Толщина стенки", size[1]));
			break;
		case 25722:
			tbDesc.setText(tbDesc.getText() + "\n"
					+ String.format("%s: %sмм,\n%s: %sмм", "Наруж.диаметр", size[0], "Толщина стенки", size[1]));
			break;
		case 25731:
			tbDesc.setText(tbDesc.getText() + "\n"
					+ String.format("%s: %sмм,\n%s: %sмм", "Наруж.диаметр", size[0], "Толщина стенки", size[1]));
			break;
		case 25738:
			tbDesc.setText(tbDesc.getText() + "\n"
					+ String.format("%s: %sx%sмм,\n%s: %sмм", "Наруж.размер", size[0], size[1], "Толщина стенки",
							size[2]));
			break;

		case 74892:
			tbDesc.setText(tbDesc.getText() + "\n"
					+ String.format("%s: %sмм,\n%s: %sмм", "Длина болта", size[0], "Диаметр резьбы", size[1]));
			tvMassLabel.setText("Масса (кг)");
			break;
		}

	}

	private void setResources() {
		ivImage = findViewById(R.id.ivImage);
		tbDesc = findViewById(R.id.tbDesc);
		spSizes = findViewById(R.id.spSizes);
		spSizes.setOnItemSelectedListener(this);

		etMass = findViewById(R.id.etMass);
		etLenght = findViewById(R.id.etLenght);

		btCalc = findViewById(R.id.btCalc);
		tvResult = findViewById(R.id.tvResult);
		btCalc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.d("TTTTTTT", String.format("%d", CAAppPreferences.getInstance(mContext).getLaunched()));

				calculate();
				// The prompt fires when the counter equals LAUNCHED_WHEN_ASK_RATE or is a multiple
				// of 7, the prompt has not been accepted, and the counter is positive. For
				// example, counter 14 with flag 0 prompts, while counter 0 does not even though 0
				// % 7 == 0.
				if ((CAAppPreferences.getInstance(mContext).getLaunched() == SLConstants.LAUNCHED_WHEN_ASK_RATE
						|| CAAppPreferences.getInstance(mContext).getLaunched() % 7 == 0)
						&& CAAppPreferences.getInstance(mContext).getShownAskRate() == 0
						&& CAAppPreferences.getInstance(mContext).getLaunched() > 0) {
					askRate();
				}
				// The counter rises after the check, so the press that shows the prompt is counted
				// with its old value.
				CAAppPreferences.getInstance(mContext).saveLaunched(
						CAAppPreferences.getInstance(mContext).getLaunched() + 1);
			}
		});

		// These two watchers keep the fields mutually exclusive. Clearing one field fires the
		// other watcher with empty text, and the length check stops it from clearing back.
		etMass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					etLenght.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etLenght.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					etMass.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void calculate() {
		// Mass and length are left unset here and are filled in only by a successful branch below.
		mListData = new ListData(0, 0, section.getName(), gost.getName(), mSize.getName(), null, null,
				section.getId());
		hideKeyboard();

		// Both values stay 0 for empty or unparsable input, so neither branch runs and the
		// previous result stays on screen.
		float lenght = 0;
		float mass = 0;
		try {
			if (!etLenght.getText().toString().isEmpty())
				lenght = Float.parseFloat(etLenght.getText().toString());
			if (!etMass.getText().toString().isEmpty())
				mass = Float.parseFloat(etMass.getText().toString());
		} catch (NumberFormatException e) {
			// A partial entry such as a lone separator counts as empty input.
		}

		// Mass takes precedence. For example, 100 kg with a unit mass of 2.5 kg/m shows 40.00 m.
		if (mass > 0) {
			tvResult.setText(String.format("%s: %.2f", getResources().getString(R.string.lenght_m), mass
					/ mSize.getMass()));
			if (section.getId() == 74892) {
				// For section 74892 the unit mass is per 1000 pieces, so the count in pieces is
				// shown under the metiz label instead.
				tvResult.setText(String.format("%s: %.2f", getResources().getString(R.string.lenght_metiz),
						mass / mSize.getMass() * 1000));
			}
			mListData.setMass(String.format("%.2f", mass));
			// The stored length uses the same ×1000 factor as the display for section 74892.
			mListData.setLenght(String.format("%.2f", mass / mSize.getMass() * (section.getId() == 74892 ? 1000 : 1)));
			btToList.setVisibility(View.VISIBLE);
		} else if (lenght > 0) {
			// For example, 10 m × 2.5 kg/m shows 25.00 kg. Section 74892 divides by 1000 instead.
			tvResult.setText(String.format("%s: %.2f", getResources().getString(R.string.mass_kg),
					mSize.getMass() * lenght));
			if(section.getId()==74892){
				tvResult.setText(String.format("%s: %.2f", getResources().getString(R.string.mass_kg_metiz),
						mSize.getMass() * lenght/1000));
			}
			mListData.setMass(String.format("%.2f", mSize.getMass() * lenght / (section.getId() == 74892 ? 1000 : 1)));
			mListData.setLenght(String.format("%.2f", lenght));
			btToList.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Accepting sets the shown flag to 1 before the review request, which blocks later prompts.
	 * Declining leaves it at 0, so a later qualifying press asks again.
	 */
	private void askRate() {
		new AlertDialog.Builder(mContext).setTitle(getString(R.string.rate_us)).setMessage("")
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						CAAppPreferences.getInstance(mContext).saveShownAskRate(1);
						ReviewManager manager = ReviewManagerFactory.create(mContext);
						Task<ReviewInfo> request = manager.requestReviewFlow();
						request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
							@Override
							public void onComplete(Task<ReviewInfo> task) {
								Log.d("TTTTTTT2", String.format("%b", task.isSuccessful()));
								// The review flow launches only if the request succeeded; a
								// failure is only logged.
								if (task.isSuccessful()) {
									// We got the ReviewInfo object
									ReviewInfo reviewInfo = task.getResult();
									Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
									flow.addOnCompleteListener(new OnCompleteListener<Void>() {
										@Override
										public void onComplete(Task<Void> task) {
										}
									});
								}
							}
						});

					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(android.R.drawable.ic_dialog_info).show();
	}

	public void hideKeyboard() {
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		// With nothing focused, a throwaway View supplies an object to call getWindowToken on.
		if (view == null) {
			view = new View(this);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Used both as a click handler and from onFinishAddListDialog with null. The current lists are
	 * fetched at each call, so a newly saved list appears.
	 */
	public void addToList(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("note", "test");

		DialogListChoose dial = new DialogListChoose();

		dial.setVariables(helper.GetListsList(), mContext, this.getWindowManager());

		dial.setArguments(bundle);
		dial.show(fm, "dialog");
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position indexes the sorted mSizes. Calling calculate then reapplies whatever input
		// is already typed to the new size.
		mSize = mSizes.get(position);
		tbDesc.setText("Масса 1 м: " + mSize.getMass() + " кг" + "\n" + "В тонне: " + mSize.getMetersInTonn() + " м");
		if (section.getId() == 74892) {
			// For section 74892 the text is replaced by the per-piece mass, unit mass / 1000.
			tbDesc.setText("Масса: " + mSize.getMass() / 1000 + " кг");
		}
		calculate();

		// This must follow the setText calls above, because it appends to them.
		setSizeDesc();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onFinishChooseListDialog(ru.renribex.metall.models.List list, int action) {
		// Action 1 means an existing list was chosen and action 2 means a new list was requested.
		// Any other value is ignored.
		if (action == 1) {
			Toast.makeText(this, String.format("Добавлено в список: %s", list.getName()), Toast.LENGTH_LONG).show();
			mListData.setList_id(list.getId());
			helper.saveListData(mListData);

			// The button stays hidden until the next successful calculate shows it again.
			btToList.setVisibility(View.GONE);

		} else if (action == 2) {
			addListDialog();
		}

	}

	public void addListDialog() {
		Bundle bundle = new Bundle();
		bundle.putString("note", "test");

		DialogAddList dial = new DialogAddList();
		dial.setArguments(bundle);
		dial.show(fm, "dialog");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each menu click builds a new BillingHelperV3 and hands it to Utils, then still returns
		// the superclass result.
		Utils.handleMenu(item.getItemId(), this, new BillingHelperV3(this, this));
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFinishAddListDialog(String newList) {
		// The new list is saved first, so the chooser reopened next includes it.
		helper.saveList(newList);
		addToList(null);
	}
}
