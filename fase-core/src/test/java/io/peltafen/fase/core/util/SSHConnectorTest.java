/*
 * Before each test, starts an embedded SSH server and a one-shot TCP backend on loopback. The
 * tests check that SSHConnector's local port forward reaches the backend and that a wrong password
 * fails. Setup points user.home at a temporary folder whose known_hosts lists the server's
 * generated host key, and teardown restores the original value. Because of this, these tests must
 * not run in parallel with others that read user.home.
 */
package io.peltafen.fase.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.Collections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A real SSH server on loopback (Apache MINA SSHD) with local port forwarding allowed; its host
 * key is written to the known_hosts of a temporary user.home, since SSHConnector checks host keys.
 */
public class SSHConnectorTest {

	/**
	 * Saved at construction so stopServers can restore it after setup has replaced it.
	 */
	private final String userHome = System.getProperty("user.home");
	private SshServer sshd;
	private ServerSocket backend;

	@Before
	public void startServers() throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port, which getPort reports once the server has
		// started.
		sshd.setPort(0);
		SimpleGeneratorHostKeyProvider hostKeys = new SimpleGeneratorHostKeyProvider();
		sshd.setKeyPairProvider(hostKeys);
		// This user and password pair is the only login the server accepts.
		sshd.setPasswordAuthenticator((user, password, session) -> "fase".equals(user) && "secret".equals(password));
		sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		sshd.start();

		File home = Files.createTempDirectory("ssh-home").toFile();
		new File(home, ".ssh").mkdir();
		// The first key the provider returns is the one written to known_hosts, since the server
		// signs with that key.
		KeyPair hostKey = hostKeys.loadKeys(null).iterator().next();
		Files.write(new File(home, ".ssh/known_hosts").toPath(), Collections.singletonList(
				"[127.0.0.1]:" + sshd.getPort() + " " + PublicKeyEntry.toString(hostKey.getPublic())));
		System.setProperty("user.home", home.getPath());

		// The backend accepts a single connection, writes one line and closes.
		backend = new ServerSocket(0);
		new Thread(() -> {
			try (Socket client = backend.accept(); OutputStream out = client.getOutputStream()) {
				out.write("behind the tunnel\n".getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				// the test reads what arrived
			}
		}).start();
	}

	@After
	public void stopServers() throws Exception {
		System.setProperty("user.home", userHome);
		backend.close();
		sshd.stop();
	}

	@Test
	public void aTunnelReachesTheServerBehindIt() throws Exception {
		int localPort;
		// A free port is found by binding one and releasing it, so that the tunnel can bind it
		// next.
		try (ServerSocket free = new ServerSocket(0)) {
			localPort = free.getLocalPort();
		}
		// Connecting to localPort below must reach the backend's port, so localPort is the local
		// end of the forward.
		SSHConnector connector = new SSHConnector("fase", "secret", "127.0.0.1", sshd.getPort(), "127.0.0.1", localPort, backend.getLocalPort());
		connector.openSshSession();
		try (Socket socket = new Socket("127.0.0.1", localPort);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			assertEquals("behind the tunnel", in.readLine());
		}
		connector.closeSshSession();
	}

	@Test
	public void aWrongPasswordEndsTheTest() {
		try {
			// Opening the session with a wrong password is expected to raise an AssertionError
			// from openSshSession.
			new SSHConnector("fase", "wrong", "127.0.0.1", sshd.getPort(), "127.0.0.1", 0, backend.getLocalPort()).openSshSession();
			fail("a wrong password must end the test");
		} catch (AssertionError expected) {
			// raised by SSHConnector
		}
	}
}
