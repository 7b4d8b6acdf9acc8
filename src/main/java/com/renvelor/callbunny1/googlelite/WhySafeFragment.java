/*
 * Builds the why-safe screen. It inflates the layout, records page 17 so that Back in MainActivity
 * returns to ParentsFragment, and wires the back button. It also makes one web address inside the
 * bottom text an underlined link that opens through WhySafeLinkSpan. LinkMovementMethod on the
 * TextView is what passes taps to that span.
 */
package com.renvelor.callbunny1.googlelite;

import android.graphics.Color;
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

public class WhySafeFragment extends BaseFragment {
	
	TextView safeBottomText;
	String safeBottomString;
	Spannable safeBottomSpannable;
	
	int linkStart, linkEnd;
	
	ImageButton backButton;
	View.OnClickListener backListener = new WhySafeBackListener(this);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle onState) {
		rootView = inflater.inflate(R.layout.f17_whysafefragment, container,
				false);
		
		NavigationState.getInstance().setPage(17);
		
		backButton = (ImageButton) rootView.findViewById(R.id.btn_whysafe_back);
		backButton.setOnClickListener(backListener);
		
		/* Spannable String - Why Safe bottom text */
		safeBottomString = getString(R.string.safe_bottom);
		
		// The safe_bottom string must contain the address literal; otherwise linkStart is -1 and
		// setSpan throws. The range excludes its end: a start of 5 gives an end of 29 for the
		// 24-character literal.
		linkStart = safeBottomString.indexOf("http://publisher.example");
		linkEnd = linkStart + "http://publisher.example".length();
		
		safeBottomSpannable = new SpannableString(safeBottomString);
		safeBottomSpannable.setSpan(new UnderlineSpan(), linkStart, linkEnd,
				0);
		safeBottomSpannable.setSpan(new WhySafeLinkSpan(this), linkStart, linkEnd,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		safeBottomText = (TextView) rootView.findViewById(R.id.safe_bottom_text);
		safeBottomText.setText(safeBottomSpannable);
		safeBottomText.setHighlightColor(Color.TRANSPARENT); // to disable background color when held
		safeBottomText.setMovementMethod(LinkMovementMethod.getInstance());
		
		return rootView;
	}
	
}
