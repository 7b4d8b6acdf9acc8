/*
 * Builds the about screen. It inflates the layout and records page 16 in the shared navigation
 * state. In each of two string resources it turns one web address into an underlined, tappable
 * span: the summary span opens through WebsiteLinkSpan and the center span through
 * PrivacyPolicySpan. LinkMovementMethod on each TextView is what routes taps to those spans. The
 * back button uses AboutBackClickListener, and the installed version name is shown below.
 */
package com.renvelor.callbunny1.googlelite;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutFragment extends BaseFragment {
	
	String summaryString;
	Spannable summarySpannable;
	int summaryLinkStart, summaryLinkEnd;
	TextView summaryText, versionText;
	
	String centerString;
	Spannable centerSpannable;
	int centerLinkStart, centerLinkEnd;
	TextView centerText;
	
	ImageButton backButton;
	View.OnClickListener backListener = new AboutBackClickListener(this);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle onState) {
		rootView = inflater.inflate(R.layout.f16_aboutfragment, container,
				false);
		
		// Recording page 16 is what lets MainActivity.onBackPressed choose the screen to return
		// to; it maps 16 to a new ParentsFragment.
		NavigationState.getInstance().setPage(16);
		
		// The typeface is loaded from assets once and kept in the inherited field, so later views
		// reuse it.
		if (mainTypeface == null) {
			mainTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Muli-Regular.ttf");
		}
		
		/* Spannable String - About Us Summary */
		summaryString = getString(R.string.about_us_top);
		
		// The resource text must contain the address literal, or indexOf gives -1 and setSpan
		// rejects the negative start. The end is exclusive: an address found at index 10, 24
		// characters long, gives an end of 34.
		summaryLinkStart = summaryString.indexOf("http://publisher.example");
		summaryLinkEnd = summaryLinkStart + "http://publisher.example".length();
		
		centerString = getString(R.string.about_us_center);
		
		centerLinkStart = centerString.indexOf("http://publisher.example/privacy-policy/");
		centerLinkEnd = centerLinkStart + "http://publisher.example/privacy-policy/".length();
		
		summarySpannable = new SpannableString(summaryString);
		// Both spans cover the same start-to-end range, so the underlined text is exactly the
		// tappable text.
		summarySpannable.setSpan(new UnderlineSpan(), summaryLinkStart, summaryLinkEnd,
				0);
		summarySpannable.setSpan(new WebsiteLinkSpan(this), summaryLinkStart, summaryLinkEnd,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		centerSpannable = new SpannableString(centerString);
		centerSpannable.setSpan(new UnderlineSpan(), centerLinkStart, centerLinkEnd,
				0);
		centerSpannable.setSpan(new PrivacyPolicySpan(this), centerLinkStart, centerLinkEnd,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		summaryText = (TextView) rootView.findViewById(R.id.aboutus_sum_text);
		summaryText.setText(summarySpannable);
		summaryText.setHighlightColor(Color.TRANSPARENT); // to disable background color when held
		// Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
		// the link would not respond.
		summaryText.setMovementMethod(LinkMovementMethod.getInstance());
		
		centerText = (TextView) rootView.findViewById(R.id.aboutus_center_text);
		centerText.setText(centerSpannable);
		centerText.setHighlightColor(Color.TRANSPARENT); // to disable background color when held
		centerText.setMovementMethod(LinkMovementMethod.getInstance());
		
		backButton = (ImageButton) rootView.findViewById(R.id.btn_aboutus_back);
		backButton.setOnClickListener(backListener);
		
		// Show the installed version name
		try {
			// versionName is looked up for this app's own package; the lookup sits in a try
			// because getPackageInfo declares NameNotFoundException.
			String version = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
			String versionString = "version " + version;
			
			versionText = (TextView) rootView.findViewById(R.id.aboutus_version);
			versionText.setText(versionString);
		} catch (Exception e) {
			e.printStackTrace();
			return rootView;
		}
		return rootView;
	}
	
}
