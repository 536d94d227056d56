/*
 * Stand-in for the app store's ARM licence service interface, which cannot be had here. It has
 * the shape of an AIDL interface: Stub is the service side, asInterface gives the caller's side
 * of a bound binder. No ARM service runs here; RefusingArmService is the only one.
 */
package com.skt.arm.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IArmService extends IInterface {
	int executeArm(String aid) throws RemoteException;

	abstract class Stub extends Binder implements IArmService {
		static final String DESCRIPTOR = "com.skt.arm.aidl.IArmService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IArmService asInterface(IBinder binder) {
			if (binder == null)
				return null;
			// Only a service in this process can be had here: its binder is the interface itself.
			return (IArmService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
