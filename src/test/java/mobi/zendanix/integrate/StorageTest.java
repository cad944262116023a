/*
 * Runs StorageHelper's account store and UpdateManager's version code against external storage
 * that is mounted before each test. The account test saves three times and checks both the loaded
 * list and the raw files. The version test clears the preference store to show the version code is
 * read back from its sdcard file, then corrupts that file.
 */
package mobi.zendanix.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mobi.zendanix.integrate.update.StorageHelper;
import mobi.zendanix.integrate.update.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class StorageTest extends SdkTestBase {

	private Application app;

	@Before
	public void mountExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void accountsAreKeptEncryptedAndASecondSaveReplacesThePassword() throws Exception {
		StorageHelper.saveUser("alice", "pw1", "device-1");
		StorageHelper.saveUser("bob", "pw2", "device-1");
		StorageHelper.saveUser("alice", "pw3", "device-1");

		List<Map<String, String>> users = StorageHelper.loadUsers("device-1");
		// Three saves give two accounts: saving alice again replaces her password and moves her
		// after bob.
		assertEquals(2, users.size());
		assertEquals("bob", users.get(0).get("name"));
		assertEquals("pw2", users.get(0).get("password"));
		assertEquals("alice", users.get(1).get("name"));
		assertEquals("pw3", users.get(1).get("password"));
		try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
			String stored = files.filter(Files::isRegularFile).map(StorageTest::read).collect(Collectors.joining());
			// Every file under external storage is read; the joined text must be non-empty yet
			// hold neither name, so the names are not stored in plain text.
			assertFalse(stored.isEmpty() || stored.contains("alice") || stored.contains("bob"));
		}
	}

	/**
	 * Wraps IOException unchecked so read can be used in a stream map.
	 */
	private static String read(Path path) {
		try {
			return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void versionCodeSurvivesAClearedPreferenceStoreAndAnUnreadableFileGivesMinusOne() throws Exception {
		UpdateManager.updateVersionCode(app, 12);
		app.getSharedPreferences("ZendaNix", 0).edit().clear().commit();
		// With the ZendaNix preferences cleared, 12 can only come from the sdcard copy.
		assertEquals(12, UpdateManager.getVersionCode(app));

		app.getSharedPreferences("ZendaNix", 0).edit().clear().commit();
		File file = new File(StorageHelper.getSdcardFilePath(app, UpdateManager.KEY_VERSION_CODE));
		Files.write(file.toPath(), "%%not encoded%%".getBytes(StandardCharsets.UTF_8));
		assertEquals(-1, UpdateManager.getVersionCode(app));
		// Text not in the stored encoding gives -1, and the file is deleted.
		assertFalse(file.exists());
	}
}
