package com.renvelor.callbunny1.googlelite;

/**
 * The call screen's timer task; the call's time is shown by its Chronometer, so the task is only
 * removed from the progress handler when the call ends.
 */
class CallTimerTask implements Runnable {
    final F4_CallActivity owner;

    CallTimerTask(F4_CallActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
