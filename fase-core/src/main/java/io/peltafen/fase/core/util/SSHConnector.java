/*
 * Opens a password-authenticated SSH session with JSch and forwards a local port through it to a
 * remote host and port, then disconnects it on request. The constructor only stores the settings;
 * openSshSession creates the session, connects it and adds the forwarding, and closeSshSession
 * disconnects it. openSshSession must run before closeSshSession, because the session stays null
 * until then.
 */
package io.peltafen.fase.core.util;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import io.peltafen.fase.core.reporter.MasterReporter;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.Assert;

public class SSHConnector {
    private static final Logger LOG = LogManager.getLogger();

    private String sshUser;
    private String sshPassword;
    private String sshHost;
    private int nSshPort;
    private String remoteHost;
    private int nLocalPort;
    private int nRemotePort;
    /**
     * Null until openSshSession succeeds in getSession; it is shared with closeSshSession, which
     * disconnects it.
     */
    private Session session;

    public SSHConnector(String strSshUser, String strSshPassword, String strSshHost, int nSshPort, String strRemoteHost, int nLocalPort, int nRemotePort) {
        this.sshUser = strSshUser;
        this.sshPassword = strSshPassword;
        this.sshHost = strSshHost;
        this.nSshPort = nSshPort;
        this.remoteHost = strRemoteHost;
        this.nLocalPort = nLocalPort;
        this.nRemotePort = nRemotePort;
    }

    public void openSshSession() {
        MasterReporter.getInstance().info("Connexion à distance avec protocole SSH");

        Properties config;
        try {
            final JSch jsch = new JSch();
            // With the strict host key checking set below, connect fails unless the SSH host's key
            // is already listed in this file.
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            this.session = jsch.getSession(this.sshUser, this.sshHost, this.nSshPort);
            this.session.setPassword(this.sshPassword);
            config = new Properties();
            config.put("StrictHostKeyChecking", "yes");
            this.session.setConfig(config);

            // Forwarding can only be set on a connected session, so connect comes first.
            this.session.connect();

            // Forward the local port to the remote host through the SSH tunnel
            this.session.setPortForwardingL(this.nLocalPort, this.remoteHost, this.nRemotePort);
        } catch (final JSchException e) {
            MasterReporter.getInstance().error("ERREUR : Problème avec le protocole SSH");
            LOG.catching(e);
            // Assert.fail throws an AssertionError, so an SSH failure ends the calling test
            // instead of returning normally.
            Assert.fail();
        }
    }

    public void closeSshSession() {
        MasterReporter.getInstance().info("Déconnexion de la session à distance");
        // If no session was opened, disconnect throws a NullPointerException, which is reported
        // and logged here rather than thrown.
        try {
            this.session.disconnect();
        } catch (final Exception e) {
            MasterReporter.getInstance().error("ERREUR : Problème lors de la déconnexion de la session à distance");
            LOG.catching(e);
        }
    }
}
