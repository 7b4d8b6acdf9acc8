/*
 * A tappable span that opens the site address through a view intent started from the owning
 * fragment. It sets linkColor from the underbarText color resource before calling super, because
 * ClickableSpan's default drawing copies linkColor into the text color and adds the underline.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class WhySafeLinkSpan extends ClickableSpan {
	
	final WhySafeFragment whySafeFragment;
	
	WhySafeLinkSpan(WhySafeFragment whySafeFragment) {
		super();
		this.whySafeFragment = whySafeFragment;
	}
	
	@Override
	public void onClick(View widget) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example"));
		whySafeFragment.startActivity(i);
	}
	
	@Override
	public void updateDrawState(TextPaint ds) { // override updateDrawState
		ds.linkColor = whySafeFragment.getResources().getColor(R.color.underbarText);
		super.updateDrawState(ds);
	}
	
}
