/*
 * Handles a tap on a recording row. It calls the parents fragment's switchFragment(12, true),
 * passes AlarmScheduler.setAlarm the tapped row's title, path, date, time, duration and seconds,
 * and then calls cancelAlarm with that row's file name. All values come from ParentsFragment's
 * parallel arrays at the tapped position.
 */
package com.renvelor.callbunny1.googlelite;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ParentsFragment parents;

    ListItemClickListener(ParentsFragment parents) {
        this.parents = parents;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (parents.filePaths.length != 1) {
            for (int w = 0; w < (parents.filePaths.length - 1); w++) {
                parents.switchFragment(12, true);

                // Index i is the tapped list position; it lines up with the arrays because the
                // adapter's items were built from them in the same order, and deletions reload
                // them.
                com.renvelor.callbunny1.googlelite.Alarm.AlarmScheduler.setAlarm(parents.getContext(), parents.titles[i], parents.filePaths[i], parents.dates[i],
                        parents.times[i], parents.durations[i], parents.seconds[i]);
                com.renvelor.callbunny1.googlelite.Alarm.AlarmScheduler.cancelAlarm(parents.getContext(), parents.fileNames[i]);
            }
        } else {
            parents.switchFragment(12, true);

            com.renvelor.callbunny1.googlelite.Alarm.AlarmScheduler.setAlarm(parents.getContext(), parents.titles[i], parents.filePaths[i], parents.dates[i],
                    parents.times[i], parents.durations[i], parents.seconds[i]);
            com.renvelor.callbunny1.googlelite.Alarm.AlarmScheduler.cancelAlarm(parents.getContext(), parents.fileNames[i]);
        }
    }
}
