/*
 * Covers the rules under every backend call: how ProtocolPackage encodes and decodes nested
 * structs, how failures reach a listener's onRequestFailed, and which server address NacManager
 * picks for each network. Each test starts the test backend and registers BackendRequestTest's
 * Answers queue on one InstalledAppSyncModule, and expects one queued answer per requestSync. The
 * NacResult.SERVER_PROPERTY system property forces the server address; setting and clearing it
 * moves the app between a fixed server and the addresses learned from answers' heads.
 */
package com.tencent.huanji.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.huanji.TestBackend;
import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.module.InstalledAppSyncModule;
import com.tencent.huanji.module.RequestManager;
import com.tencent.huanji.module.nac.NACEMode;
import com.tencent.huanji.module.nac.NacManager;
import com.tencent.huanji.module.nac.NacResult;
import com.tencent.huanji.protocol.jce.ApkDownUrl;
import com.tencent.huanji.protocol.jce.AppRecomCardResponse;
import com.tencent.huanji.protocol.jce.AppUpdateInfo;
import com.tencent.huanji.protocol.jce.GetAppUpdateRequest;
import com.tencent.huanji.protocol.jce.GetAppUpdateResponse;
import com.tencent.huanji.protocol.jce.IPData;
import com.tencent.huanji.protocol.jce.IPDataAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** The codec, error paths and address choice the backend protocol rests on. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
	/**
	 * One queue for the whole test, so answers must be taken in the order the requests were made.
	 */
	private final BackendRequestTest.Answers answers = new BackendRequestTest.Answers();
	private final InstalledAppSyncModule sync = new InstalledAppSyncModule();
	private ConnectivityManager connectivity;

	@Before
	public void setUp() {
		TestBackend.startAndPointAppAtIt();
		sync.register(answers);
		connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void nestedStructsListsAndMapsRoundTripAndUnknownTagsAreSkipped() {
		String longText = String.join("", Collections.nCopies(120, "é说")); // 480 bytes: a 4-byte length
		AppUpdateInfo newer = new AppUpdateInfo() {
			@Override
			public void writeTo(JceOutputStream os) { // as a newer server writes it: fields this app does not know
				super.writeTo(os);
				IPData ipData = ipData("10.0.0.1", 8080);
				os.write(Collections.singletonMap("k", new ArrayList<>(Arrays.asList(ipData, ipData))), 21);
				os.write(ipData, 22);
				os.write(new byte[] { 1, 2, 3 }, 23);
				os.write(longText, 24);
				os.write(2.5, 25);
				os.write(1.5f, 26);
				os.write(5_000_000_000L, 27);
				os.write((short) 300, 200);
			}
		};
		newer.packageName = "com.example.notes";
		newer.description = longText;
		// Chosen to need wider encodings: 70000 does not fit a short, 5 000 000 000 does not fit
		// an int, and -1 is negative.
		newer.versionCode = 70000;
		newer.fileSize = 5_000_000_000L;
		newer.sourceType = -1;
		newer.extData = new byte[] { 9, 8 };
		ApkDownUrl url = new ApkDownUrl();
		url.type = 2;
		url.urlList = new ArrayList<>(Arrays.asList("http://a/1", "http://b/1"));
		newer.apkDownUrls = new ArrayList<>(Collections.singletonList(url));
		AppUpdateInfo next = new AppUpdateInfo();
		next.packageName = "com.example.maps";
		GetAppUpdateResponse rsp = new GetAppUpdateResponse();
		rsp.ret = -3;
		rsp.serverTime = 1_700_000_000L;
		rsp.updateInfoMap = new HashMap<>();
		rsp.updateInfoMap.put(1, new ArrayList<>(Arrays.asList(newer, next)));
		// An empty list entry must come back as an empty list, not as a missing key.
		rsp.updateInfoMap.put(2, new ArrayList<>());

		byte[] bytes = ProtocolPackage.serialize(rsp);
		// The request passed in picks the response type, which is GetAppUpdateResponse for
		// GetAppUpdateRequest.
		GetAppUpdateResponse got = (GetAppUpdateResponse) ProtocolPackage.parseResponseStruct(new GetAppUpdateRequest(), bytes, null);
		assertEquals(-3, got.ret);
		assertEquals(1_700_000_000L, got.serverTime);
		assertEquals(2, got.updateInfoMap.size());
		assertTrue(got.updateInfoMap.get(2).isEmpty());
		AppUpdateInfo a = got.updateInfoMap.get(1).get(0);
		assertEquals("com.example.notes", a.packageName);
		assertEquals(longText, a.description);
		assertEquals(70000, a.versionCode);
		assertEquals(5_000_000_000L, a.fileSize);
		assertEquals(-1, a.sourceType);
		assertArrayEquals(new byte[] { 9, 8 }, a.extData);
		assertEquals(2, a.apkDownUrls.get(0).type);
		assertEquals(url.urlList, a.apkDownUrls.get(0).urlList);
		assertEquals("com.example.maps", got.updateInfoMap.get(1).get(1).packageName);

		// a cut answer is a decode error: no struct
		assertNull(ProtocolPackage.parseResponseStruct(new GetAppUpdateRequest(), Arrays.copyOf(bytes, bytes.length / 2), null));
	}

	@Test
	public void unreachableServerAndNoNetworkReachOnRequestFailed() throws Exception {
		int closedPort;
		// Binding port 0 and closing at once yields a loopback port nothing listens on, so the
		// connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		// The property sends the next request to that closed port.
		System.setProperty(NacResult.SERVER_PROPERTY, "127.0.0.1:" + closedPort);
		sync.requestSync(null, null, new ArrayList<>(), null);
		assertEquals(RequestManager.ERROR_NETWORK, answers.next());

		// Pointing the app back at a running backend makes the next failure come only from the
		// missing network.
		TestBackend.startAndPointAppAtIt();
		// A null active network is how having no network looks to the app.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		sync.requestSync(null, null, new ArrayList<>(), null);
		assertEquals(RequestManager.ERROR_NO_NETWORK, answers.next());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void nacUsesTheServersIpListOfEachNetworkAndFallsBackToTheDomain() throws Exception {
		// A second server on an ephemeral port, with the same app data and files.
		BackendServer other = BackendServer.start(0, new File("stubs/backend/apps.properties"), TestBackend.FILES);
		System.setProperty(NacResult.SERVER_PROPERTY, "127.0.0.1:" + other.getPort());
		sync.requestSync(null, null, new ArrayList<>(), null);
		// This answer's head also records the forced server as the IP list of the current network.
		assertTrue(answers.next() instanceof AppRecomCardResponse);

		// without the setting, the address is the one the answer's head listed for this network
		System.clearProperty(NacResult.SERVER_PROPERTY);
		assertEquals("http://127.0.0.1:" + other.getPort() + "/", NacManager.getInstance().getNacResult(1, 0).getAddress());
		sync.requestSync(null, null, new ArrayList<>(), null);
		assertTrue(answers.next() instanceof AppRecomCardResponse);

		// another network has no list: the domain; back on this network, its list again
		NetworkInfo mobile = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(NACEMode.NACMODE_DOMAIN, NacManager.getInstance().getNacResult(1, 0).ipType);
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		assertEquals(NACEMode.NACMODE_IPLIST, NacManager.getInstance().getNacResult(1, 0).ipType);

		// the listed server fails: the request fails and the next one goes to the domain
		other.stop();
		Thread.sleep(20); // a failure counts only for requests started after the last mode change
		sync.requestSync(null, null, new ArrayList<>(), null);
		// The stopped server refuses the connection. That failure moves NacManager to domain mode
		// for the following request.
		assertEquals(RequestManager.ERROR_NETWORK, answers.next());
		NacResult nac = NacManager.getInstance().getNacResult(1, 0);
		assertEquals(NACEMode.NACMODE_DOMAIN, nac.ipType);
		// The domain address is the configured host on port 80.
		assertEquals("http://api.example:80/", nac.getAddress());
	}

	private static IPData ipData(String ip, int port) {
		IPDataAddress address = new IPDataAddress();
		address.ip = ip;
		address.port = port;
		IPData data = new IPData();
		data.addressList = new ArrayList<>(Collections.singletonList(address));
		return data;
	}
}
