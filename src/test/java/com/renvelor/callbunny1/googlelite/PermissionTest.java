/*
 * Drives, under Robolectric, the permission popup that launching MainActivity opens. Each test
 * launches through start, taps the microphone or storage icon with ask, then passes Android's
 * answer back by calling onRequestPermissionsResult directly. It then checks the icon drawables,
 * whether the dialog is finishing and which activity, if any, it started next. Grants are made on
 * the shadow application before the callback, so the dialog's own permission checks agree with the
 * result array.
 */
package com.renvelor.callbunny1.googlelite;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** J18: the permission popup MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * These match PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, the values
     * onRequestPermissionsResult receives in its results array.
     */
    private static final int G = 0, D = -1; // granted, denied

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppRun.freshProcess();
    }

    /**
     * Launching the app opens the popup, and CallTest.open hands it back as a DialogPermission.
     */
    private static DialogPermission start() {
        AppRun.launch();
        return CallTest.open(DialogPermission.class);
    }

    private static int icon(View view) {
        // Reads, through Robolectric's shadow, the drawable resource id the background was created
        // from, so assertions can compare R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Taps an icon and consumes the started intent for the system prompt, so later nextStarted
     * checks see only what the dialog starts after it. Returns the request Robolectric recorded.
     */
    private static PermissionsRequest ask(DialogPermission dialog, int id) {
        dialog.findViewById(id).performClick();
        AppRun.nextStarted(); // Android's prompt
        return shadowOf(dialog).getLastRequestedPermission();
    }

    @Test
    public void iconsAskForEachAndDialogClosesWhenBothAreHeld() {
        DialogPermission dialog = start();
        assertEquals(R.drawable.f1_btn_permission_microphone, icon(dialog.microphoneIcon));
        assertEquals(R.drawable.f1_btn_permission_storage, icon(dialog.storageIcon));

        PermissionsRequest mic = ask(dialog, R.id.permission_microphone);
        assertArrayEquals(new String[] {RECORD_AUDIO}, mic.requestedPermissions);
        shadowOf(AppRun.app()).grantPermissions(RECORD_AUDIO);
        // Robolectric records the request but does not answer it, so the test calls the callback
        // itself with the request's own code.
        dialog.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[] {G});
        assertEquals(R.drawable.f1_btn_permission_done, icon(dialog.microphoneIcon));
        // Only the microphone is held, so the dialog stays open.
        assertFalse(dialog.isFinishing());

        PermissionsRequest storage = ask(dialog, R.id.permission_photos);
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, storage.requestedPermissions);
        shadowOf(AppRun.app()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        dialog.onRequestPermissionsResult(storage.requestCode, storage.requestedPermissions, new int[] {G, G});
        assertEquals(R.drawable.f1_btn_permission_done, icon(dialog.storageIcon));
        // With both held the dialog finishes by itself, and nextStarted returning null shows that
        // no alert was started.
        assertTrue(dialog.isFinishing());
        assertNull(AppRun.nextStarted());
    }

    /** A refusal alerts only when Android gives no rationale, i.e. will not ask again. */
    @Test
    public void refusalAlertsOnlyWhenAndroidWillNotAskAgain() {
        DialogPermission dialog = start();
        // Columns: the icon to tap, the permission whose rationale flag is set, the grant results,
        // the expected ALERT_NUM and the expected message. The third row shows that one denial
        // among two results is enough for an alert.
        Object[][] cases = {
            {R.id.permission_microphone, RECORD_AUDIO, new int[] {D}, 1, R.string.permission_microphone},
            {R.id.permission_photos, WRITE_EXTERNAL_STORAGE, new int[] {D, D}, 2, R.string.permission_storage},
            {R.id.permission_photos, WRITE_EXTERNAL_STORAGE, new int[] {G, D}, 2, R.string.permission_storage},
        };
        for (Object[] c : cases) {
            // Each case runs with the rationale flag true and then false, six refusals in all, and
            // nothing is granted on the shadow between them.
            for (boolean rationale : new boolean[] {true, false}) {
                shadowOf(dialog.getPackageManager()).setShouldShowRequestPermissionRationale((String) c[1], rationale);
                PermissionsRequest request = ask(dialog, (int) c[0]);
                dialog.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, (int[]) c[2]);
                Intent alert = AppRun.nextStarted();
                if (rationale) {
                    assertNull(alert);
                    continue;
                }
                // ALERT_NUM is 1 for the microphone and 2 for storage; 0 would mean the extra is
                // missing.
                assertEquals(c[3], alert.getIntExtra("ALERT_NUM", 0));
                DialogAlert shown = Robolectric.buildActivity(DialogAlert.class, alert).setup().get();
                assertEquals(dialog.getString((int) c[4]), shown.messageView.getText().toString());
            }
        }
        // After all six refusals both icons still show the ask drawables and the popup is still
        // open.
        assertEquals(R.drawable.f1_btn_permission_microphone, icon(dialog.microphoneIcon));
        assertEquals(R.drawable.f1_btn_permission_storage, icon(dialog.storageIcon));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void closeClosesAndTheTickedBoxKeepsItAway() {
        DialogPermission dialog = start();
        // Ticking the box before closing keeps the popup from appearing on the next launch, which
        // nextStarted returning null confirms.
        dialog.recordCheckBox.performClick();
        dialog.findViewById(R.id.btn_permissiondialog_close).performClick();
        assertTrue(dialog.isFinishing());
        AppRun.launch();
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void bothHeldAtStartShowsDoneAndCloses() {
        // Granted before launch, so the popup opens with both done icons and finishes without a
        // tap.
        shadowOf(AppRun.app()).grantPermissions(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        DialogPermission dialog = start();
        assertEquals(R.drawable.f1_btn_permission_done, icon(dialog.microphoneIcon));
        assertEquals(R.drawable.f1_btn_permission_done, icon(dialog.storageIcon));
        assertTrue(dialog.isFinishing());
    }
}
