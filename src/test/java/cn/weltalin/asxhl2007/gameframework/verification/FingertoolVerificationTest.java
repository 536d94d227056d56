package cn.weltalin.asxhl2007.gameframework.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;

import com.openfeint.api.R;
import com.skt.arm.aidl.RefusingArmService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.weltalin.asxhl2007.africa.Africa;
import cn.weltalin.asxhl2007.africa.GameHost;

@RunWith(RobolectricTestRunner.class)
public class FingertoolVerificationTest {
	@Test
	public void refusedCheckShowsLicenceError() throws Exception {
		GameHost host = new GameHost();
		// The start ran the check: its bind was refused here and the connection released.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
				.get(0) instanceof FingertoolVerification.ArmServiceConnection);
		Field f = Africa.class.getDeclaredField("verification");
		f.setAccessible(true);
		FingertoolVerification check = (FingertoolVerification) f.get(host.activity);
		// What the system does after a bind: the connection gets the service's binder.
		// Neither OK nor a regained focus is given, as both end the process.
		check.new ArmServiceConnection().onServiceConnected(
				new ComponentName("com.skt.arm", "ArmService"), new RefusingArmService());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.activity.getString(R.string.err_04), shadowOf(dialog).getMessage().toString());
	}
}
