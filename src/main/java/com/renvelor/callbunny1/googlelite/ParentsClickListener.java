/*
 * Routes clicks on the parents screen to its ParentsFragment. Back and settings are ignored while
 * restricted is true, and recordings always opens its tab. About-us and why-safe switch to
 * fragments 16 and 17, and privacy opens the policy.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Intent;
import android.view.View;

class ParentsClickListener implements View.OnClickListener {
    final ParentsFragment parents;

    ParentsClickListener(ParentsFragment parents) {
        this.parents = parents;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_parents_back:
                // While restricted, the back press is swallowed and the fragment does not switch.
                if (parents.restricted) {
                } else {
                    parents.switchFragment(1, false);
                }
                break;
            case R.id.btn_parents_recordings:
                parents.showTab(parents.recordingsTab);
                break;
            case R.id.btn_parents_settings:
                if (parents.restricted) {
                } else {
                    parents.showTab(parents.settingsTab);
                }
                break;
            case R.id.swc_parents_record:
                // The Dialog popup opens only when recording is enabled and the don't-show flag is
                // off; otherwise the tap does nothing here.
                if (ParentalControl.getInstance().isRecordEnabled()) {
                    if (ParentalControl.getInstance().isDontShow()) {
                    } else {
                        Intent dialogIntent = new Intent(parents.getActivity(), Dialog.class);
                        parents.startActivity(dialogIntent);
                    }
                }
                break;
            case R.id.btn_parents_aboutus:
                parents.switchFragment(16, true);
                break;
            case R.id.btn_parents_privacy:
                parents.openPrivacyPolicy();
                break;
            case R.id.btn_parents_whysafe:
                parents.switchFragment(17, true);
                break;
        }
    }
}
