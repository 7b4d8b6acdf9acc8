/*
 * Routes the record prompt's buttons. Close and no-thanks share one case and only finish the
 * dialog, while record leaves everything to saveRecordStatus.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.View;

class TurnRecordClickListener implements View.OnClickListener {

    final DialogTurnRecord dialog;

    TurnRecordClickListener(DialogTurnRecord dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_turnrecord_close:
            case R.id.btn_turnrecord_nothanks:
                dialog.finish();
                break;
            case R.id.btn_turnrecord_record:
                dialog.saveRecordStatus();
                break;
        }
    }
}
