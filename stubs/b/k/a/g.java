// Stand-in for the obfuscated support-library Fragment (b.k.a.g); hands on to
// android.app.Fragment, which Robolectric runs. The platform callbacks call the
// short-named hooks, whose defaults do nothing, so super.H() and the like never loop.
package b.k.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class g extends Fragment {

    public g() {
    }

    public Activity d() {
        return getActivity();
    }

    public Context j() {
        return getContext();
    }

    public Resources u() {
        return getResources();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void m(Bundle args) {
        setArguments(args);
    }

    public void a(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public boolean b(String permission) {
        return shouldShowRequestPermissionRationale(permission);
    }

    // Hooks for subclasses.

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void H() {
    }

    public void L() {
    }

    public void M() {
    }

    public boolean a(MenuItem item) {
        return false;
    }

    public boolean b(MenuItem item) {
        return false;
    }

    public void a(int requestCode, String[] permissions, int[] grantResults) {
    }

    // Platform callbacks, handed on to the hooks.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        H();
    }

    @Override
    public void onPause() {
        super.onPause();
        L();
    }

    @Override
    public void onResume() {
        super.onResume();
        M();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return a(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return b(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        a(requestCode, permissions, grantResults);
    }
}
