/*
 * Binds to the IArmService when onCreate runs, then calls executeArm with the stored AID once
 * connected and keeps the returned code in arm_res. Any code other than 1 makes the activity show
 * dialog 0. onCreateDialog builds that dialog with a message chosen from the code, and pressing OK
 * ends the process. The binding is released after the call whether it succeeded or threw. Because
 * arm_res starts at 1, onWindowFocusChanged exits the process only after a failing code has been
 * stored.
 */
package cn.weltalin.asxhl2007.gameframework.verification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.openfeint.api.R;
import com.skt.arm.aidl.IArmService;

public class FingertoolVerification {

	private Activity context;
	private IArmService service;
	private ArmServiceConnection armCon;
	/**
	 * Starts at 1, the only code treated as success, so focus changes that come before the service
	 * answers do not close the app.
	 */
	private int arm_res = 1;
	private String AID;

	/** Constructor */
	public FingertoolVerification(Activity context, String AID) {
		this.context = context;
		this.AID = AID;
	}

	public void onCreate(Bundle savedInstanceState) {
		runService();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (arm_res != 1) {
				close();
			}
		}
	}

	/**
	 * Creates the Dialog
	 * 
	 * @param id
	 */
	public Dialog onCreateDialog(int id) {

		return new AlertDialog.Builder(context)
				.setTitle(R.string.classarm_license_check)
				.setMessage(getARMMessage(arm_res))
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						close();
					}
				}).create();

	}

	/**
	 * Maps a result code to a string resource; 0 and any code not listed fall back to err_arm.
	 */
	private String getARMMessage(int res) {
		String message;
		switch (res) {
		case 1:
			message = context.getString(R.string.err_01);
			break;

		case -268435452:
			message = context.getString(R.string.err_04);
			break;

		case -268435448:
			message = context.getString(R.string.err_08);
			break;

		case -268435447:
			message = context.getString(R.string.err_09);
			break;

		case -268435446:
			message = context.getString(R.string.err_0a);
			break;

		case -268435444:
			message = context.getString(R.string.err_0c);
			break;

		case -268435443:
			message = context.getString(R.string.err_0d);
			break;

		case -268435442:
			message = context.getString(R.string.err_0e);
			break;

		case -268435439:
			message = context.getString(R.string.err_11);
			break;

		case -268435438:
			message = context.getString(R.string.err_12);
			break;

		case -268435437:
			message = context.getString(R.string.err_13);
			break;

		case -268435436:
			message = context.getString(R.string.err_14);
			break;

		case 0:
		default:
			message = context.getString(R.string.err_arm);

		}
		return message;
	}

	private void close() {
		System.exit(0);
	}

	private boolean runService() {
		try {
			if (armCon == null) {
				armCon = new ArmServiceConnection();

				Intent intent = new Intent(IArmService.class.getName());
				boolean conRes = context.bindService(intent, armCon,
						Context.BIND_AUTO_CREATE);

				if (conRes) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A bind that returns false or throws reaches here, and releaseService unbinds and clears
		// the connection and service fields.
		releaseService();
		return false;
	}

	private void releaseService() {
		if (armCon != null) {
			context.unbindService(armCon);
			armCon = null;
			service = null;
		}
	}

	class ArmServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			if (service == null) {
				service = IArmService.Stub.asInterface(boundService);
			}

			try {
				arm_res = service.executeArm(AID);

				if (arm_res != 1) {
					context.showDialog(0);
				}
			} catch (Exception e) {
				// When the remote call fails, arm_res is forced to 0 so the dialog shows the
				// err_arm message, and the return skips the releaseService call below.
				e.printStackTrace();
				releaseService();
				arm_res = 0;
				context.showDialog(0);
				return;
			}

			releaseService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	}
}
