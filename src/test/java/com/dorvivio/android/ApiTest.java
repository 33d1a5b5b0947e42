/*
 * Logs in to an in-process middleware stub over HTTP and checks the API responses built from its
 * data: archivers with their disks and session, users, camera details, demo-account values,
 * address trimming and ended sessions. One more test checks that output of the RSA encryption
 * helper decrypts with the matching private key.
 */
package com.dorvivio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.dorvivio.android.common.Consts;
import com.dorvivio.android.common.SettingsHelper;
import com.dorvivio.android.common.api.Responses.GetArchiversResponse;
import com.dorvivio.android.common.api.Responses.GetCameraResponse;
import com.dorvivio.android.common.api.Responses.GetUsersResponse;
import com.dorvivio.android.common.api.Responses.LoginResponse;
import com.dorvivio.android.common.api.System.DorviVioSystemManager;
import com.dorvivio.android.common.api.System.ISystem;
import com.dorvivio.android.common.api.entities.ArchiverEntity;
import com.dorvivio.android.common.api.entities.CameraEntity;
import com.dorvivio.android.common.api.entities.SessionInfoEntity;
import com.dorvivio.android.common.api.entities.UserEntity;
import com.dorvivio.android.common.api.enums.ErrorType;
import com.dorvivio.android.common.encryption.EncryptionHelper;
import com.dorvivio.android.stubs.MiddlewareStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	private MiddlewareStub m_stub;

	@Before
	public void setUp() throws Exception {
		SettingsHelper.init(RuntimeEnvironment.getApplication());
		// A new stub per test, started from the shipped config; its port goes to
		// AppTestSupport.port, which login reads.
		m_stub = AppTestSupport.startMiddleware();
	}

	@After
	public void tearDown() {
		m_stub.stop();
	}

	private static LoginResponse login(String user, String password) {
		// Builds the address from the port the stub was given for this test.
		return DorviVioSystemManager.Login(user, password, RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + AppTestSupport.port);
	}

	@Test
	public void getArchiversGetUsersAndGetCameraAnswerForTheSession() {
		LoginResponse login = login("admin", "admin123");
		ISystem system = login.getSystem();
		SessionInfoEntity session = login.getSession();

		GetArchiversResponse archivers = system.GetArchivers(session);
		assertEquals(ErrorType.None, archivers.getErrorType());
		assertEquals(2, archivers.getArchivers().getCount());
		ArchiverEntity archiver = archivers.getArchivers().getArchiver(0);
		assertEquals("Archiver01", archiver.getName());
		// Equality with the login session shows setSession reached each archiver.
		assertEquals(session, archiver.getSession());
		assertEquals(2, archiver.getDisks().getCount());
		// Index 1 is the second disk of the first archiver, in the order the stub's data lists
		// them.
		assertEquals(455, archiver.getDisks().getDisk(1).getUsedContainers());
		assertEquals(5000, archiver.getDisks().getDisk(1).getTotalContainers());

		GetUsersResponse users = system.GetUsers(session);
		assertEquals(2, users.getUsers().getCount());
		// Takes the first user in the collection's iteration order, expected to be admin.
		UserEntity admin = users.getUsers().getUsers().iterator().next();
		assertEquals("admin", admin.getName());
		assertTrue(admin.getLoginTime().length() > 0);

		// The camera is looked up by the id the stub derives from its kind and name.
		CameraEntity lobby = login.getCameras().getCameraById(MiddlewareStub.id("camera", "Lobby Dome"));
		GetCameraResponse camera = system.GetCamera(lobby, session);
		assertEquals("Lobby Dome", camera.getCamera().getName());
		assertTrue(camera.getCamera().getIsPtzEnabled());
	}

	@Test
	public void demoArchiversAreTwoWithTwoDisksEach() {
		// The demo account logs in with an empty password.
		LoginResponse login = login(Consts.DEMO_USER_LATITUDE, "");
		GetArchiversResponse archivers = login.getSystem().GetArchivers(login.getSession());
		assertEquals(2, archivers.getArchivers().getCount());
		for (ArchiverEntity archiver : archivers.getArchivers().getArchivers()) {
			assertEquals(2, archiver.getDisks().getCount());
		}
		// First disk of the second archiver.
		assertEquals(1250, archivers.getArchivers().getArchiver(1).getDisks().getDisk(0).getUsedContainers());
	}

	@Test
	public void anAddressTypedWithSpacesServesTheWholeSession() {
		LoginResponse login = DorviVioSystemManager.Login("admin", "admin123", RuntimeEnvironment.getApplication(),
				" http://127.0.0.1:" + AppTestSupport.port + " ");
		assertEquals(ErrorType.None, login.getSystem().GetUsers(login.getSession()).getErrorType());
	}

	@Test
	public void demoArchiveEndsFiveMinutesAfterItsStartInTheSameForm() {
		LoginResponse login = login(Consts.DEMO_USER_LATITUDE, "");
		CameraEntity camera = login.getCameras().getCamera(0);
		// 12:58 plus five minutes is 13:03, returned in the same date-time form as the start.
		assertEquals("2026-12-16T13:03:00", login.getSystem().StartArchive(camera, "2026-12-16T12:58:00", "").getEndTime());
	}

	@Test
	public void requestsOfAnEndedSessionAreRefused() {
		LoginResponse login = login("admin", "admin123");
		assertEquals(ErrorType.None, login.getSystem().Logout(login.getSession()).getErrorType());
		// The same session, once logged out, is refused as invalid.
		assertEquals(ErrorType.InvalidSession, login.getSystem().GetUsers(login.getSession()).getErrorType());
		// A wrong password gives no response object at all.
		assertNull(login("admin", "wrong"));
	}

	@Test
	public void rsaEncryptedMessageDecryptsWithThePrivateKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A fresh 1024-bit key pair each run, so no key is stored in the test.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey key = (RSAPublicKey) pair.getPublic();

		// Modulus and exponent go in as Base64 of their big-endian bytes as BigInteger.toByteArray
		// gives them, sign byte included.
		byte[] message = EncryptionHelper.CreateRSAEncryptedMessage("top secret",
				base64(key.getModulus()), base64(key.getPublicExponent()));

		// Decrypting with OAEP, SHA-1 and MGF1 only succeeds if the helper encrypted with the same
		// padding, and the result is compared with the UTF-8 bytes.
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertArrayEquals("top secret".getBytes("UTF8"), cipher.doFinal(message));
	}

	private static String base64(BigInteger value) {
		// NO_WRAP keeps the text on one line.
		return Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP);
	}
}
