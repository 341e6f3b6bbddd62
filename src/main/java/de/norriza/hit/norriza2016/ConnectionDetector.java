/*
 * Reports whether a Wi-Fi or mobile network is connected, and shows a notice when none is. Both
 * methods read from the context given to the constructor, and the dialog also needs a host
 * activity to attach to.
 */
package de.norriza.hit.norriza2016;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

public class ConnectionDetector {
	private Context context;
	private final String TAG = getClass().getSimpleName();
	private final boolean debug = false;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	/**
	 * Returns true when at least one network with type name WIFI or MOBILE is connected. Other
	 * network types never count, and a missing ConnectivityManager gives false. Only link state is
	 * read; no request is sent.
	 */
	public boolean isInternetAvailable() {
		boolean resultvalue = false;
		NetworkInfo[] netInfo;
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo netInfoCheck : netInfo) {
				if (netInfoCheck.getTypeName().equalsIgnoreCase("WIFI"))
					if (netInfoCheck.isConnected())
						haveConnectedWifi = true;
				if (netInfoCheck.getTypeName().equalsIgnoreCase("MOBILE"))
					if (netInfoCheck.isConnected())
						haveConnectedMobile = true;
			}
		}
		if (haveConnectedWifi || haveConnectedMobile)
			resultvalue = true;

		return resultvalue;
	}

	/**
	 * Builds the dialog and shows it at once. Its texts come from the constructor's context, while
	 * the window belongs to hostactivity.
	 */
	public void buildAlertDialogInternet(Activity hostactivity) {
		final AlertDialog alertDialog = new AlertDialog.Builder(hostactivity).create();

		// Consume all key events, so the back button cannot close the dialog
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});

		alertDialog.setTitle(context.getResources().getString(R.string.conn_dialog_info));
		alertDialog.setMessage(context.getResources().getString(R.string.error_noconnection));

		alertDialog.setIcon(R.drawable.ic_action_error);

		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources()
				.getString(R.string.conn_dialog_ok), new DialogInterface.OnClickListener() {
			// With the key listener above swallowing every key, this button is the way to close
			// the dialog.
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
}
