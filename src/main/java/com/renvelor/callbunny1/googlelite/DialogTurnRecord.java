/*
 * Shows a transparent, title-less popup offering to turn recording on. Its close, no-thanks and
 * record buttons are routed to one TurnRecordClickListener, and its checkbox to a
 * TurnRecordCheckListener. saveRecordStatus stores the choice and ends the popup. Touches outside
 * the window are dropped before dispatch.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;

public class DialogTurnRecord extends Activity {
    ImageButton closeButton;
    ImageButton noThanksButton;
    ImageButton recordButton;
    CheckBox recordCheckBox;

    SharedPreferences recordPrefs;
    SharedPreferences.Editor recordPrefsEditor;

    SharedPreferences appPrefs;
    SharedPreferences.Editor appPrefsEditor;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the decor view's hit rectangle returns false without dispatch, so no
        // view in the popup handles it.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.turnrecord_popup);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        closeButton = (ImageButton)findViewById(R.id.btn_turnrecord_close);
        noThanksButton = (ImageButton)findViewById(R.id.btn_turnrecord_nothanks);
        recordButton = (ImageButton)findViewById(R.id.btn_turnrecord_record);

        closeButton.setOnClickListener(clickListener);
        noThanksButton.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);

        recordCheckBox = (CheckBox)findViewById(R.id.tgg_call_record_popup);

        recordCheckBox.setOnCheckedChangeListener(new TurnRecordCheckListener(this));
    }

    View.OnClickListener clickListener = new TurnRecordClickListener(this);

    /**
     * Writes record_status true into the private preferences file named by
     * R.string.record_preference. commit writes synchronously, so the flag is stored before
     * ParentalControl is updated and the activity finishes.
     */
    final void saveRecordStatus() {
        recordPrefs = getApplicationContext().getSharedPreferences(getString(R.string.record_preference), MODE_PRIVATE);
        recordPrefsEditor = recordPrefs.edit();
        recordPrefsEditor.putBoolean("record_status", true);
        recordPrefsEditor.commit();

        // Sets the same flag on the ParentalControl singleton after the stored value is written.
        ParentalControl.getInstance().setRecordEnabled(true);

        this.finish();
    }

}
