/*
 * Runnable that starts MainActivity with the owning RecordPlayerFragment's activity as context, so
 * the fragment must still be attached when it runs.
 */
package com.renvelor.callbunny1.googlelite;

import android.content.Intent;

class MainActivityLauncher implements Runnable {
    final RecordPlayerFragment owner;

    MainActivityLauncher(RecordPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.owner.getActivity(), MainActivity.class);
        this.owner.startActivity(intent);
    }
}
