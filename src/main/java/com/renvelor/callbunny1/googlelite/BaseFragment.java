package com.renvelor.callbunny1.googlelite;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.view.View;

/**
 * Base of every page fragment: holds the page's root view and fonts, and switches MainActivity's
 * fragmentContainer to another page by its number.
 */
public class BaseFragment extends Fragment {
	View rootView;
	Typeface typeface;
	Typeface mainTypeface;

	/**
	 * Pages: 1 MainFragment, 2 AlarmSettingsFragment, 3 ReserveFragment, 11 ParentsFragment,
	 * 12 RecordPlayerFragment, 16 AboutFragment, 17 WhySafeFragment. Going back (forward false)
	 * uses the same animations as MainActivity.onBackPressed; unknown pages are ignored.
	 */
	void switchFragment(int page, boolean forward) {
		Fragment fragment;
		switch (page) {
		case 1:
			fragment = new MainFragment();
			break;
		case 2:
			fragment = new AlarmSettingsFragment();
			break;
		case 3:
			fragment = new ReserveFragment();
			break;
		case 11:
			fragment = new ParentsFragment();
			break;
		case 12:
			fragment = new RecordPlayerFragment();
			break;
		case 16:
			fragment = new AboutFragment();
			break;
		case 17:
			fragment = new WhySafeFragment();
			break;
		default:
			return;
		}
		FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
		if (!forward) {
			transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
		}
		transaction.replace(R.id.fragmentContainer, fragment);
		transaction.commit();
	}
}
