package mobi.zendanix.integrate;

import static org.junit.Assert.assertEquals;

import mobi.zendanix.integrate.game.Constants;

import org.junit.Test;

public class AppStartTest extends SdkTestBase {

	@Test
	public void applicationStartReadsGameConfig() throws Exception {
		assertEquals(1001, Constants.ZENDANIX_GAME_ID);
		assertEquals(2001, Constants.ZENDANIX_PACKET_ID);
		waitFor("start report", () -> server.lastBody("/api/start_app") != null);
	}
}
