/*
 * The first call clears files left in target/backend-files and starts the server on port 0, so the
 * system picks a free port; the server is then kept for the JVM. Every call, synchronized on the
 * class, sets the server property to that port again.
 */
package com.tencent.huanji;

import com.tencent.huanji.backend.BackendServer;
import com.tencent.huanji.module.nac.NacResult;

import java.io.File;
import java.io.IOException;

/** Starts the backend stand-in on loopback once per JVM, serving no file an earlier JVM left, and points the app's server setting at it. */
public final class TestBackend {
	public static final File FILES = new File("target/backend-files");
	private static BackendServer server;

	private TestBackend() {
	}

	public static synchronized BackendServer startAndPointAppAtIt() {
		if (server == null) {
			try {
				FILES.mkdirs();
				for (File left : FILES.listFiles())
					left.delete();
				server = BackendServer.start(0, new File("stubs/backend/apps.properties"), FILES);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty(NacResult.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
		return server;
	}
}
