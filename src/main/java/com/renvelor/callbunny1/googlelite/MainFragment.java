/*
 * Runs the app's main screen: its buttons share one MainButtonListener, and a parents' passcode
 * panel with four digit slots guards access. showPasswordPage reads the stored passcode from the
 * passcode table and puts the panel in set or enter mode; the key listener and input filter built
 * with this fragment work on the shared fields passcodeEdit, passcodeDigits, enteredCount,
 * storedPasscode and isSettingPasscode. Ads, the settings and reserve navigation and the
 * interstitial all depend on the premium status held by ConsentManager, where "NO" means ads are
 * shown. onCreateView decodes a full-screen background bitmap that onDestroy recycles.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvelor.callbunny1.googlelite.ads.AdManager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment{
	static String TAG = "F1_MainFragment";
	com.renvelor.callbunny1.googlelite.billing.BillingHelper appConfig;
	LinearLayout backgroundLayout;	
	EditText passcodeEdit;
	/**
	 * One image per passcode position; clearPasscodeDigits resets all four to the blank drawable.
	 */
	ImageView[] passcodeDigits = new ImageView[4];
	FrameLayout backgroundFrame;
	ImageButton callButton;
	ImageButton parentsButton;
	ImageButton passcodeCloseButton;
	ImageButton shareButton;
	String statusText;
	ImageButton upgradeButton;
	LinearLayout parentLayout;
	SQLiteDatabase passcodeDb;
	Cursor passcodeCursor;
	Animation shakeAnimation;
	String newPasscode;
	/**
	 * Number of digits typed in the current attempt; reset to 0 whenever the panel opens or the
	 * digits are cleared.
	 */
	int enteredCount;
	InputMethodManager inputMethodManager;
	TextView titleText;
	/**
	 * Column 1 of the first passcode row, read again each time the panel opens.
	 */
	String storedPasscode;
	/**
	 * True while the panel asks for a new passcode rather than checking the stored one.
	 */
	boolean isSettingPasscode;
	boolean enabled = true;

	View.OnClickListener clickListener = new MainButtonListener(this);
	
	com.renvelor.callbunny1.googlelite.billing.BillingHelper.BillingListener updateListener = new PurchaseFinishedListener(this);
	

	View.OnKeyListener keyListener = new PasscodeKeyListener(this);
	
	public InputFilter inputFilter = new PasscodeInputFilter(this);

	private void resumeAds() {
		// A null status skips the ad call, as does any value other than "NO".
		if (ConsentManager.getInstance().getPremiumStatus() != null && ConsentManager.getInstance().getPremiumStatus().equals("NO")) {
			AdManager.getInstance(getContext()).resume();
		}
	}

	private void pauseAds() {
		if (ConsentManager.getInstance().getPremiumStatus() != null && ConsentManager.getInstance().getPremiumStatus().equals("NO")) {
			AdManager.getInstance(getContext()).pause();
		}
	}
	
	final void showPasswordPage() {
		Log.e(TAG, "gotoPasswordPage");
		passcodeEdit.setVisibility(View.VISIBLE);
		passcodeEdit.requestFocus();

		GoogleLiteDatabaseHelper dbHelper=GoogleLiteDatabaseHelper.getInstance(getActivity());
		passcodeDb=dbHelper.getWritableDatabase();
		// The table must hold at least one row: the code reads column 1 of the first row and
		// closes the cursor at once.
		passcodeCursor=passcodeDb.query("passcode",
				null, null, null, null, null, null);
		
        passcodeCursor.moveToFirst();
        storedPasscode=passcodeCursor.getString(1);
        passcodeCursor.close();
        
        // The literal text "null" in that column selects set-passcode mode; any other value
        // becomes the passcode to check.
        if (storedPasscode.equals("null")) {
        	showSetPasscode();
        } else {
        	showEnterPasscode();
        }
        
        passcodeEdit.setText(null);
        
		parentLayout.setVisibility(View.VISIBLE);
		
		showKeyboard();
		
		// Reset after the mode helpers, which already cleared it, so a fresh attempt starts at
		// zero digits.
		enteredCount=0;
	}

	final void shareApp() {

		BitmapFactory.decodeResource(getResources(), com.renvelor.callbunny1.googlelite.R.drawable.icon);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		
		shareIntent.setType("image/*");
		// Lists every activity that accepts an image send; with none, the method returns without
		// starting anything.
		List<ResolveInfo> resInfos = rootView.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
		if (resInfos.isEmpty()){
		    return;
		}
						
		List<Intent> targetShareIntents = new ArrayList<Intent>();
		for (ResolveInfo resInfo : resInfos) {
		    Intent targetShareIntent = (Intent) shareIntent.clone();
		    String packageName = resInfo.activityInfo.packageName.toLowerCase();
		    if (packageName.equals("com.facebook.katana")){
		    	targetShareIntent.setType("text/plain");
			    targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.renvelor.callbunny1.googlelite.R.string.app_name));
			    targetShareIntent.putExtra(Intent.EXTRA_TEXT, getString(com.renvelor.callbunny1.googlelite.R.string.share_url));
		    }else{
		    	targetShareIntent.setType("image/*");
			    targetShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.renvelor.callbunny1.googlelite.R.string.app_name));
			    targetShareIntent.putExtra(Intent.EXTRA_TEXT, getString(com.renvelor.callbunny1.googlelite.R.string.share_url));
		    }		    
		    // Setting the package restricts each copy to that one app.
		    targetShareIntent.setPackage(resInfo.activityInfo.packageName);
		    targetShareIntents.add(targetShareIntent);
		}
		// The first target becomes the chooser's main intent and the rest are offered as initial
		// intents, e.g. three matching apps give one wrapped intent plus two extras.
		Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getResources().getString(com.renvelor.callbunny1.googlelite.R.string.app_name));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
		startActivity(chooserIntent);
	
	}
	
	final void shakePasscodeImage(){
		// The image is looked up through the activity, so the fragment must be attached when this
		// runs.
		getActivity().findViewById(com.renvelor.callbunny1.googlelite.R.id.image_main_passcodeImage)
		.startAnimation(shakeAnimation);	
	}
	
	private void showInterstitialAd() {
		if (ConsentManager.getInstance().getPremiumStatus() != null && ConsentManager.getInstance().getPremiumStatus().equals("NO")){
			// onCreateView calls this before onResume sets page 1, so the page still names the
			// screen shown before; only page 4 triggers the interstitial.
			if (NavigationState.getInstance().getPage() == 4){
				AdManager.getInstance(getContext()).showInterstitial(getActivity());
			}
		}
		
	}
	
	final void openSettingsPage() {
		// With a null premium status neither branch runs and the screen does not change; otherwise
		// both switch to index 11, the "NO" branch after requesting the settings ad.
		if (ConsentManager.getInstance().getPremiumStatus() != null) {
			if (ConsentManager.getInstance().getPremiumStatus().equals("NO")) {
				AdManager.getInstance(getContext()).showSettingsAd(getActivity());
				switchFragment(11, true);
			} else {
				switchFragment(11, true);
			}
		}
	}

	final void openReservePage() {
		// Same gating as openSettingsPage: nothing on a null status, the reserve ad first for
		// "NO", then a switch to index 2.
		if (ConsentManager.getInstance().getPremiumStatus() != null) {
			if (ConsentManager.getInstance().getPremiumStatus().equals("NO")) {
				AdManager.getInstance(getContext()).showReserveAd(getActivity());

				switchFragment(2, true);
			} else {

				switchFragment(2, true);
			}
		}
	}

	
	/**
	 * Frees the background bitmap decoded in onCreateView before a collection is requested.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		recycleBackground(rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.img_main_bg));

		System.gc();
	}
	


	@Override
	public void onResume() {
		super.onResume();

		// Page 1 marks the main screen in the shared navigation state.
		NavigationState.getInstance().setPage(1);

		passcodeEdit.clearFocus();
	}
	
	void showEnterPasscode() {
		isSettingPasscode=false;
    	titleText.setText(com.renvelor.callbunny1.googlelite.R.string.enter_passcode);
    	
    	clearPasscodeDigits();
	}
	
	void showMainView() {
		passcodeEdit.setVisibility(View.INVISIBLE);
        backgroundLayout.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.GONE);

        // inputMethodManager is assigned only in showKeyboard, so this relies on showPasswordPage
        // having run first.
        hideKeyboard();
        
		clearPasscodeDigits();
	}
	
	void showSetPasscode() {
		isSettingPasscode=true;
    	titleText.setText(com.renvelor.callbunny1.googlelite.R.string.set_passcode);
    			
    	clearPasscodeDigits();
	}
	
	void clearPasscodeDigits(){
		// Clearing the text and the count together keeps the field and the four images in step.
		passcodeEdit.setText(null);
    	enteredCount = 0;
    	for(int i=0 ;i < 4 ;i  ++) {
    		passcodeDigits[i].setImageResource(com.renvelor.callbunny1.googlelite.R.drawable.f1_passcode_blank);
    	}
	}

	void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(passcodeEdit.getWindowToken(), 0);
	}
	void showKeyboard() {
		// The manager is fetched each time the panel opens and then reused by hideKeyboard.
		inputMethodManager=(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(passcodeEdit, 0); 
	}
	
	/*
	 * Recycle the background bitmap for 
	 * the current view to save memory
	 */
	private void recycleBackground(View view) {
		// The cast assumes a BitmapDrawable background, as set in onCreateView. The background is
		// removed after recycling, so the view never draws a recycled bitmap.
		if(view != null) {
			Drawable drawable = view.getBackground();
			if(drawable != null) {
				drawable.setCallback(null);
				((BitmapDrawable) drawable).getBitmap().recycle();
				view.setBackgroundDrawable(null);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		rootView = getActivity().getLayoutInflater().inflate(com.renvelor.callbunny1.googlelite.R.layout.f1_mainfragment, null);

		appConfig = ConsentManager.getInstance().getBillingHelper();

		callButton = (ImageButton) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.btn_main_call);
		callButton.setOnClickListener(clickListener);
		
		parentsButton = (ImageButton) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.btn_main_parents);
		parentsButton.setOnClickListener(clickListener);
		
		passcodeCloseButton = (ImageButton) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.btn_passcode_close);
		passcodeCloseButton.setOnClickListener(clickListener);
		
		shareButton = (ImageButton) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.btn_main_share);
		shareButton.setOnClickListener(clickListener);
		
		upgradeButton = (ImageButton) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.btn_main_upgrade);
		upgradeButton.setOnClickListener(clickListener);

		parentLayout = (LinearLayout) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.layout_main_parent);
		
		passcodeEdit = (EditText) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.edit_main_edit);
		
		// Below Android P the field is forced to a numeric input type; from P on, the layout's own
		// input type is kept.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

			passcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		passcodeEdit.setOnKeyListener(keyListener);
		// Replaces any filters from the layout with the single passcode filter.
		passcodeEdit.setFilters(new InputFilter[]{ inputFilter });

		// The field stays hidden until showPasswordPage shows it.
		passcodeEdit.setVisibility(View.INVISIBLE);
       	
		backgroundFrame =(FrameLayout) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.img_background);
		titleText = (TextView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.text_main_setpasscode);
		titleText.setTypeface(typeface);
		
		passcodeDigits[0] = (ImageView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.image_main_passcode1);
		passcodeDigits[1] = (ImageView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.image_main_passcode2);
		passcodeDigits[2] = (ImageView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.image_main_passcode3);
		passcodeDigits[3] = (ImageView) rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.image_main_passcode4);
		
		shakeAnimation = AnimationUtils.loadAnimation(getContext(), com.renvelor.callbunny1.googlelite.R.anim.shake);
		
        backgroundLayout = (LinearLayout)rootView.findViewById(com.renvelor.callbunny1.googlelite.R.id.img_main_bg);
		// The bitmap is wrapped in a BitmapDrawable, the type recycleBackground casts to; this
		// layout has the id img_main_bg that onDestroy looks up.
		backgroundLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), 
				BitmapFactory.decodeResource(getResources(), com.renvelor.callbunny1.googlelite.R.drawable.bg_background)));
		

		// On every view creation the ad calls run in this order: a possible interstitial, then a
		// pause and an immediate resume of the shared ad manager, each gated on the premium
		// status.
		showInterstitialAd();
		pauseAds();
		resumeAds();
		return rootView;
	
	}
	
	void onPremiumUnlocked(String text) {
		
		// The status is set first, then the app restarts from its launch intent with CLEAR_TOP, so
		// rebuilt screens read "YES"; the text argument is only logged.
		ConsentManager.getInstance().setPremiumStatus("YES");
		upgradeButton.setVisibility(View.GONE);
		
		PackageManager pm = getContext().getPackageManager();

		Intent mStartActivity = pm.getLaunchIntentForPackage(getContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(mStartActivity);

		Log.e(TAG, "UpdateUi   : " + text);
	}
}
