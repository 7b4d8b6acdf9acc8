/*
 * Parents screen with two tabs: a recordings list read from the record table and a settings panel
 * holding the record switch and info buttons. onCreateView reads every row into parallel arrays,
 * newest first, builds RecordItem objects from them for a RecordListAdapter, and wires listeners
 * that live in separate classes and reach back into this fragment's fields. The adapter tracks
 * multi-selection by position for deletion. A banner ad is requested only when ConsentManager
 * reports premium status "NO", and it is visible only on the recordings tab. The record switch
 * state and the don't-show flag come from shared preferences and are mirrored into
 * ParentalControl.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.renvelor.callbunny1.googlelite.Alarm.RecordDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ParentsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static boolean restricted;
    private static String logTag = "F11_ParentsFragment";
    boolean recording;
    String privacyUrl;
    SharedPreferences.Editor prefsEditor;
    static String recordingsTab = "m_recordings";
    static String settingsTab = "m_settings";
    ListView listView;
    ImageButton backButton;
    LinearLayout recordingsContainer;
    LinearLayout settingsContainer;
    RecordListAdapter listAdapter;
    LinearLayout privacyButton;
    TextView recordingsTabText;
    TextView settingsTabText;
    SharedPreferences recordPrefs;
    SharedPreferences dontShowPrefs;
    Switch recordSwitch;
    LinearLayout aboutUsButton;
    LinearLayout whySafeButton;
    /**
     * The same list object is handed to RecordListAdapter, so removals through the adapter also
     * change this list.
     */
    List<RecordItem> records = new ArrayList<>();
    /**
     * Kept as a field but closed at the end of loadRecords, so it is not usable afterwards.
     */
    Cursor cursor;
    /**
     * Parallel arrays filled by loadRecords: index k of each one describes the same row, with the
     * highest ROWID at index 0.
     */
    String[] titles;
    String[] filePaths;
    String[] fileNames;
    String[] dates;
    String[] times;
    String[] durations;
    String[] seconds;
    boolean listEnabled = true;
    /**
     * Listener objects are built at field initialisation with a reference to this fragment, so
     * they read its fields at click time rather than copying them.
     */
    AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);
    View.OnClickListener buttonClickListener = new ParentsClickListener(this);
    /**
     * Read by updateAdVisibility, so it must be set before that method is called.
     */
    boolean showingRecordings;
    private AdView adView;
    CompoundButton.OnCheckedChangeListener recordCheckedListener = new RecordCheckedListener(this);

    /**
     * showingRecordings is set before updateAdVisibility because that method reads it; a selector
     * matching neither tab changes nothing.
     */
    void showTab(final String tabSelector) {
        if (tabSelector.equals(recordingsTab)) {
            this.showingRecordings = true;
            this.updateAdVisibility();
            this.recordingsContainer.setVisibility(View.VISIBLE);
            this.settingsContainer.setVisibility(View.GONE);
            this.recordingsTabText.setTextColor(this.getResources().getColor(R.color.selectedMenu));
            this.settingsTabText.setTextColor(this.getResources().getColor(R.color.deselectMenu));
        } else if (tabSelector.equals(settingsTab)) {
            this.showingRecordings = false;
            this.updateAdVisibility();
            this.recordingsContainer.setVisibility(View.GONE);
            this.settingsContainer.setVisibility(View.VISIBLE);
            this.recordingsTabText.setTextColor(this.getResources().getColor(R.color.deselectMenu));
            this.settingsTabText.setTextColor(this.getResources().getColor(R.color.selectedMenu));
        }
    }

    /**
     * Defaults to false when no record_status has been saved, and pushes the value into
     * ParentalControl.
     */
    private void loadRecordStatus() {
        recordPrefs = this.getActivity().getSharedPreferences(this.getString(R.string.record_preference), Context.MODE_PRIVATE);
        recording = recordPrefs.getBoolean("record_status", false);
        ParentalControl.getInstance().setRecordEnabled(recording);
    }

    /**
     * For status "NO", requests are tagged as child-directed before one banner request is made;
     * for any other status nothing loads, and updateAdVisibility hides the banner with GONE.
     */
    private void loadAd() {
        String isUserPersonalised = ConsentManager.getInstance().getPremiumStatus();

        if (isUserPersonalised.equals("NO")) {
            RequestConfiguration.Builder configurationBuilder = MobileAds.getRequestConfiguration().toBuilder();
            configurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
            RequestConfiguration requestConfiguration = configurationBuilder.build();
            MobileAds.setRequestConfiguration(requestConfiguration);

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();

            adView.loadAd(adRequest);
        }
    }

    /**
     * commit writes the preference synchronously before ParentalControl is updated;
     * RecordCheckedListener calls this on every switch change.
     */
    void saveRecordStatus(boolean record) {
        recordPrefs = this.getActivity().getSharedPreferences(this.getString(R.string.record_preference), Context.MODE_PRIVATE);
        prefsEditor = recordPrefs.edit();
        prefsEditor.putBoolean("record_status", record);
        prefsEditor.commit();

        ParentalControl.getInstance().setRecordEnabled(record);
    }

    /**
     * INVISIBLE on the settings tab keeps the banner's space in the layout, while GONE for other
     * statuses removes that space.
     */
    private void updateAdVisibility() {
        String isUserPersonalised = ConsentManager.getInstance().getPremiumStatus();

        if (isUserPersonalised.equals("NO")) {
            if (this.showingRecordings) {
                this.adView.setVisibility(View.VISIBLE);
            } else {
                this.adView.setVisibility(View.INVISIBLE);
            }
        } else {
            this.adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a page numbered 16 or higher reopens the settings tab; either way the
        // current page is then recorded as 11.
        if (NavigationState.getInstance().getPage() >= 16) { //16 is the AboutUs fragment
            showTab(settingsTab);
            NavigationState.getInstance().setPage(11);
        } else {
            NavigationState.getInstance().setPage(11);
        }
    }

    /**
     * Matches the bare stored file name, the same form loadRecords keeps in fileNames; the name is
     * bound as a parameter, and each call opens and closes its own helper.
     */
    void deleteRecord(String fileName) {
        RecordDatabaseHelper recordDbAccess = new RecordDatabaseHelper(this.getContext());
        SQLiteDatabase db = recordDbAccess.getWritableDatabase();
        db.execSQL("DELETE FROM record WHERE recordFile=?", new Object[]{fileName});
        recordDbAccess.close();
    }

    void openPrivacyPolicy() {
        privacyUrl = getString(R.string.dualverse_privacypolicy_url);
        Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyUrl));
        startActivity(privacyIntent);
    }

    /**
     * Every array is sized to the row count first, then slot w is filled in cursor order, so with
     * three rows the highest ROWID lands at index 0 and the lowest at index 2.
     */
    void loadRecords() {
        RecordDatabaseHelper recordDbAccess = new RecordDatabaseHelper(this.getContext());
        SQLiteDatabase db = recordDbAccess.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM record order by ROWID desc", null);

        titles = new String[cursor.getCount()];
        filePaths = new String[cursor.getCount()];
        fileNames = new String[cursor.getCount()];
        dates = new String[cursor.getCount()];
        times = new String[cursor.getCount()];
        durations = new String[cursor.getCount()];
        seconds = new String[cursor.getCount()];

        int w = 0;
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("recordTitle"));
            String filePath = cursor.getString(cursor.getColumnIndex("recordFile"));
            String dates = cursor.getString(cursor.getColumnIndex("recordDate"));
            String times = cursor.getString(cursor.getColumnIndex("recordTime"));
            String duration = cursor.getString(cursor.getColumnIndex("recordChronometter"));
            String second = cursor.getString(cursor.getColumnIndex("recordSec"));

            titles[w] = title;
            // The app files directory is prefixed, so a stored value rec1 becomes <filesDir>/rec1,
            // while fileNames keeps rec1 for database lookups.
            filePaths[w] = getActivity().getFilesDir().toString() + "/" + filePath;
            fileNames[w] = filePath;
            // The locals dates and times shadow the fields, so this. is needed to write into the
            // arrays.
            this.dates[w] = dates;
            this.times[w] = times;
            this.durations[w] = duration;
            this.seconds[w] = second;
            w++;
        }
        cursor.close();
        recordDbAccess.close();

        Log.i(logTag, "My Array - " + filePaths.length);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle recordId = new Bundle();
        recordId.putInt("alarm_id", (int) l);

        RecordPlayerFragment recordPlayer = new RecordPlayerFragment();
        recordPlayer.setArguments(recordId);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        long selectedAlarmId = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;

        switch (item.getItemId()) {
            case R.id.delete_alarm:
                // Confirming runs DeleteConfirmListener, which acts on the adapter's current
                // selection; the cancel button only closes the dialog.
                new AlertDialog.Builder(this.getContext()).setTitle(getString(R.string.delete_alarm))
                        .setMessage(getString(R.string.delete_alarm_confirm)).setPositiveButton(android.R.string.ok, new DeleteConfirmListener(this))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.f11_parentsfragment, container, false);

        // Must run before the item loop below, which sizes itself from filePaths.
        this.loadRecords();

        this.listView = (ListView) this.rootView.findViewById(R.id.parents_listview);

        // One RecordItem per array index, keeping the newest-first order so list positions match
        // the arrays.
        for (int i = 0; i < this.filePaths.length; i++) {
            RecordItem recordItem = new RecordItem(this.filePaths[i], this.titles[i], this.dates[i],
                    this.times[i], this.durations[i], this.seconds[i]);
            this.records.add(recordItem);
        }

        // An empty table hides the list entirely.
        if (this.records.size() != 0) {
            this.listView.setVisibility(View.VISIBLE);
        } else {
            this.listView.setVisibility(View.GONE);
        }

        this.recordingsContainer = (LinearLayout) this.rootView.findViewById(R.id.layout_parents_container);
        this.settingsContainer = (LinearLayout) this.rootView.findViewById(R.id.layout_parents_settings);
        this.recordingsTabText = (TextView) this.rootView.findViewById(R.id.btn_parents_recordings);
        this.recordingsTabText.setOnClickListener(this.buttonClickListener);
        this.settingsTabText = (TextView) this.rootView.findViewById(R.id.btn_parents_settings);
        this.settingsTabText.setOnClickListener(this.buttonClickListener);

        this.aboutUsButton = (LinearLayout) this.rootView.findViewById(R.id.btn_parents_aboutus);
        this.aboutUsButton.setOnClickListener(this.buttonClickListener);

        this.whySafeButton = (LinearLayout) this.rootView.findViewById(R.id.btn_parents_whysafe);
        this.whySafeButton.setOnClickListener(this.buttonClickListener);

        // Loads the stored value before setChecked below uses it.
        this.loadRecordStatus();
        this.recordSwitch = (Switch) this.rootView.findViewById(R.id.swc_parents_record);
        this.recordSwitch.setOnClickListener(this.buttonClickListener);
        this.recordSwitch.setOnCheckedChangeListener(this.recordCheckedListener);

        // Runs after the listener is attached, so when the stored value is true the switch
        // changes, fires RecordCheckedListener and saves the same value again.
        this.recordSwitch.setChecked(this.recording);

        this.listAdapter = new RecordListAdapter(this.getActivity(), R.layout.list_row, this.records);
        this.listView.setAdapter(this.listAdapter);
        this.listView.setOnItemClickListener(this.itemClickListener);

        // Multi-choice modal mode lets a long press start a selection, handled by
        // RecordMultiChoiceListener.
        this.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.listView.setMultiChoiceModeListener(new RecordMultiChoiceListener(this));

        this.adView = (AdView) rootView.findViewById(R.id.parents_admob_banner);

        // A missing dontshow_status entry reads as false.
        this.dontShowPrefs = this.getActivity().getSharedPreferences(this.getString(R.string.dontshow_preference), Context.MODE_PRIVATE);
        ParentalControl.getInstance().setDontShow(this.dontShowPrefs.getBoolean("dontshow_status", false));

        this.backButton = (ImageButton) this.rootView.findViewById(R.id.btn_parents_back);
        this.backButton.setOnClickListener(this.buttonClickListener);

        this.privacyButton = (LinearLayout) this.rootView.findViewById(R.id.btn_parents_privacy);
        this.privacyButton.setOnClickListener(this.buttonClickListener);

        // Must follow the adView lookup, since showTab calls updateAdVisibility, which uses
        // adView.
        this.showTab(this.recordingsTab);
        this.loadAd();

        return this.rootView;
    }

    /**
     * Holds the list it was given and tracks selection by position in a SparseBooleanArray.
     * Positions do not shift when items are removed, so the selection has to be cleared after
     * removals, as the delete listener does.
     */
    public class RecordListAdapter extends ArrayAdapter<RecordItem> {
        List<RecordItem> records;
        private SparseBooleanArray selectedItems;

        public RecordListAdapter(Context context, int resource, List<RecordItem> objects) {
            super(context, resource, objects);
            this.selectedItems = new SparseBooleanArray();
            this.records = objects;
        }

        /**
         * Removes the item from the list shared with the fragment's records field and redraws the
         * rows.
         */
        @Override
        public void remove(RecordItem object) {
            records.remove(object);
            this.notifyDataSetChanged();
        }

        /**
         * Replaces the array instead of clearing it, so an array obtained earlier from
         * getSelectedItems keeps its old entries.
         */
        public void clearSelection() {
            selectedItems = new SparseBooleanArray();
            this.notifyDataSetChanged();
        }

        /**
         * A recycled row is reused when one is given; its four TextViews are found once and kept
         * in a ViewHolder tag, and every call then fills them from the item at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder recordViewHolder;

            if (convertView == null) {
                recordViewHolder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(this.getContext());
                convertView = inflater.inflate(R.layout.list_row, null);
                recordViewHolder.titleView = convertView.findViewById(R.id.list_title);
                recordViewHolder.dateView = convertView.findViewById(R.id.list_date);
                recordViewHolder.timeView = convertView.findViewById(R.id.list_time);
                recordViewHolder.durationView = convertView.findViewById(R.id.list_chronometter);

                convertView.setTag(recordViewHolder);
            } else {
                recordViewHolder = (ViewHolder) convertView.getTag();
            }

            recordViewHolder.titleView.setText(this.records.get(position).getTitle());
            recordViewHolder.dateView.setText(this.records.get(position).getDate());
            recordViewHolder.timeView.setText(this.records.get(position).getTime());
            recordViewHolder.durationView.setText(this.records.get(position).getDuration());

            return convertView;
        }

        /**
         * A position with no entry reads as false, so the first toggle selects it.
         */
        public void toggleSelection(int position) {
            boolean isSelected = this.selectedItems.get(position);
            setItemSelected(position, !isSelected);
        }

        /**
         * Deselected positions are deleted rather than stored as false, so the array's size equals
         * the number of selected rows, and the delete listener walks it by index.
         */
        public void setItemSelected(int position, boolean isSelected) {
            if (isSelected) {
                selectedItems.put(position, isSelected);
            } else {
                selectedItems.delete(position);
            }
            this.notifyDataSetChanged();
        }

        public SparseBooleanArray getSelectedItems() {
            return selectedItems;
        }

        private class ViewHolder {
            TextView titleView;
            TextView dateView;
            TextView timeView;
            TextView durationView;
        }
    }
}
