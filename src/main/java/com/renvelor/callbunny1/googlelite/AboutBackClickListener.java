/*
 * Click handler for the about screen's back button: a tap on that button asks the owning
 * AboutFragment to switch to page 11, passing false; clicks on any other view are ignored.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {
    final AboutFragment owner;

    AboutBackClickListener(AboutFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_aboutus_back:
                owner.switchFragment(11, false);
            default:
                break;
        }
    }
}
