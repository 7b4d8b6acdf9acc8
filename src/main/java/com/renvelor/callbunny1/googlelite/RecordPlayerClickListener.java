/*
 * Sends clicks on the record player screen to its host fragment: edit opens the title dialog,
 * share calls startRender, and back switches to fragment 11 without the flag.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.View;

class RecordPlayerClickListener implements View.OnClickListener {
    final RecordPlayerFragment host;
    RecordPlayerClickListener(RecordPlayerFragment recordPlayerFragment) {
        host = recordPlayerFragment;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_play_parents:
            host.togglePlayback();
            break;

        // Play and stop both call togglePlayback, so the host's state, not the button pressed,
        // decides what happens.
        case R.id.btn_stop_parents:
            host.togglePlayback();
            break;

        case R.id.btn_edit_parents:
            host.showTitleDialog();
            break;

        case R.id.btn_share_parents:
            host.startRender();
            break;

        case R.id.btn_parentslist_back:
            host.switchFragment(11, false);
            break;

        default:
            break;
        }
    }
}
