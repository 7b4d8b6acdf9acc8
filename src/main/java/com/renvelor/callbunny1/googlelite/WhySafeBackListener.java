/*
 * Handles the why-safe back button by asking the fragment to switch to page 11; clicks from any
 * other view id are ignored.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.View;

class WhySafeBackListener implements View.OnClickListener {
	
	final WhySafeFragment whySafeFragment;
	
	WhySafeBackListener(WhySafeFragment whySafeFragment) {
		this.whySafeFragment = whySafeFragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_whysafe_back:
			whySafeFragment.switchFragment(11, false);
			break;
		
		default:
			break;
		}
	}
	
}
