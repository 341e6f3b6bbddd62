/*
 * Shows the credits dialog, picked by a number kept in the fragment arguments.
 */
package de.norriza.hit.norriza2016;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

public class CreditsDialogFragment extends DialogFragment {

	/**
	 * The number goes into the arguments bundle, not a field, so it is still there when the
	 * framework recreates the fragment, for example after a rotation.
	 */
	public static CreditsDialogFragment newInstance(int dialognummer) {
		CreditsDialogFragment frag = new CreditsDialogFragment();
		Bundle args = new Bundle();
		args.putInt("dialognummer", dialognummer);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int dialognummer = getArguments().getInt("dialognummer");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Only 1 is handled. Any other number returns a dialog with no title, view or button.
		switch (dialognummer) {
			case 1:
				builder.setView(inflater.inflate(R.layout.fragment_credits_dialog, null));
				builder.setTitle(R.string.creditsDialog_Title)
						.setPositiveButton(R.string.cmd_dialog_end, new DialogInterface.OnClickListener() {
							// An empty listener is enough here, because an AlertDialog closes
							// itself after one of its buttons is pressed.
							public void onClick(DialogInterface dialog, int id) {}
						});
				break;
			default:
				break;
		}
		return builder.create();
	}
}
