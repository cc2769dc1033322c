/*
 * Retained fragment that hosts a single setup view inflated from a layout resource, optionally
 * taken from its arguments. It keeps the manager, view changer and parameter, so every newly
 * created view gets them in onCreateView. The setters also pass them straight to a view that is
 * currently alive. Rearrangement state is handed to the view if one exists; otherwise it is held
 * and replayed once the next view has been initialized, then cleared.
 */
package com.zendanor.remoteapp.setup.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.settings.SaveStates;
import com.zendanor.remoteapp.widget.OrientationChangeInterface;

public class SettingsFragment extends Fragment implements OrientationChangeInterface {

	private static final String TAG = SettingsFragment.class.getSimpleName();

	public static final String ARGS_KEY_LAYOUT = "layout";
	int mLayout = R.layout.s02_settings;

	DlnaManagerCommon mManager = null;
	Setup.SetupViewBase mSettingsView = null;
	Setup.ViewChanger mChanger = null;
	Object mParam = null;
	SaveStates mState = null;

	public SettingsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps these fields across configuration changes, while the view
		// itself is still destroyed and rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle args = getArguments();

		if (args != null) {
			mLayout = args.getInt(ARGS_KEY_LAYOUT);
		}

		// The layout's root element has to be a Setup.SetupViewBase, or this cast throws.
		mSettingsView = (Setup.SetupViewBase) inflater
				.inflate(mLayout, container, false);

		mSettingsView.setDlnaManagerCommon(mManager);
		mSettingsView.initialize(mChanger, mParam);

		if (mState != null) {
			// Restoration runs after initialize, so saved values overwrite what initialize just
			// set up, such as zone names that ZoneSettings would otherwise refill.
			mSettingsView.onPostViewRearrange(mState);

			mState.clear();
			mState = null;
		}

		return mSettingsView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the reference makes the setters stop forwarding and makes onPostViewRearrange
		// keep its state until a new view exists.
		mSettingsView = null;
	}

	public void initialize(Setup.ViewChanger changer, Object param) {
		mParam = param;
		mChanger = changer;

		if (mSettingsView != null) {
			mSettingsView.initialize(mChanger, mParam);
		}
	}

	public void setDlnaManagerCommon(DlnaManagerCommon manager) {
		mManager = manager;

		if (mSettingsView != null) {
			mSettingsView.setDlnaManagerCommon(mManager);
		}
	}

	public Setup.SetupViewBase getBaseView() {
		return mSettingsView;
	}

	@Override
	public String toString() {
		return new StringBuilder(TAG).append(":[ ")
				.append("layout:").append(mLayout).append(", ")
				.append("manager:").append(mManager).append(", ")
				.append("view:").append(mSettingsView).append(", ")
				.append("changer:").append(mChanger).append(", ")
				.append("param:").append(mParam)
				.append(" ]")
				.toString();
	}

	@Override
	public void onPreViewRearrange(SaveStates savedStates) {
		if (mSettingsView != null) {
			mSettingsView.onPreViewRearrange(savedStates);
		}
	}

	@Override
	public void onPostViewRearrange(SaveStates savedStates) {
		if (mSettingsView != null) {
			mSettingsView.onPostViewRearrange(savedStates);
		} else {
			// The held state is replayed and cleared in onCreateView.
			mState = savedStates;
		}
	}

	@Override
	public void doChangeOrientataion() {

	}
}
