/*
 * Checks that the application Robolectric creates from the manifest is GameApplication, and that
 * Constants holds game id 1001 and packet id 2001.
 */
package mobi.zendanix.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.method.GameApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends SdkTestBase {

	@Test
	public void theManifestsApplicationReadsTheGameConfig() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		assertEquals(1001, Constants.ZENDANIX_GAME_ID);
		assertEquals(2001, Constants.ZENDANIX_PACKET_ID);
	}
}
