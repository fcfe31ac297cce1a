/*
 * A tag-keyed DialogFragment holds an indeterminate ProgressDialog. show adds it only if no
 * fragment with that tag exists, and dismiss removes it only if one does, so both calls may repeat
 * without stacking dialogs or failing.
 */
package com.obvebex.flowhome.dialogs.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Shows and dismisses the progress dialog that the tasks keep up while they talk to the server.
 */
public class DialogFragmentUtil {
	private static final String PROGRESS_TAG = "progress_dialog";

	public static void showProgressDialogFragment(FragmentActivity activity) {
		FragmentManager manager = activity.getSupportFragmentManager();
		if (manager.findFragmentByTag(PROGRESS_TAG) == null) {
			new ProgressDialogFragment().show(manager, PROGRESS_TAG);
			// Commits the add now, so the dialog is up when this returns (TasksTest checks this)
			// and a show or dismiss straight after finds the fragment by its tag.
			manager.executePendingTransactions();
		}
	}

	public static void dissmisProgressDialogFragment(FragmentActivity activity) {
		FragmentManager manager = activity.getSupportFragmentManager();
		DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(PROGRESS_TAG);
		if (dialog != null) {
			dialog.dismiss();
			// Same reason: a show right after this must already see the fragment gone.
			manager.executePendingTransactions();
		}
	}

	public static class ProgressDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setIndeterminate(true);
			return dialog;
		}
	}
}
