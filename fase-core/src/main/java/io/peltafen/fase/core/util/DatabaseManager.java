package io.peltafen.fase.core.util;

import io.peltafen.fase.core.reporter.MasterReporter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.Assert;

/**
 * Provide manager for connecting or disconnecting to/from database, and submitting requests
 */
public class DatabaseManager {

	/**
	 * Used only to log the SQL exception in request.
	 */
	private static final Logger LOG = LogManager.getLogger();

	private DatabaseManager() {
		// do nothing, only class access
	}

	/**
	 * Load the JDBC driver and open a connection built from the given parts
	 *
	 * @param className
	 *            JDBC driver class name
	 * @param bddtype
	 *            JDBC sub-protocol of the database
	 * @param url
	 *            database host
	 * @param dbport
	 *            database port
	 * @param name
	 *            database name
	 * @param user
	 *            user name
	 * @param password
	 *            user password
	 * @return the open connection, or null if it failed
	 */
	public static Connection connectionBDD(String className, String bddtype, String url, int dbport, String name, String user, String password) {
		try {
			MasterReporter.getInstance().info("Connexion à la base de données");
			// Loads the driver class so it can register with DriverManager before the connection
			// is requested.
			Class.forName(className);
			return DriverManager.getConnection("jdbc:" + bddtype + "://" + url + ":" + dbport + "/" + name, user, password);
		} catch (SQLException e) {
			MasterReporter.getInstance().error("ERREUR : Problème relatif à la base de données " + name);
			// Assert.fail throws, so a failure ends the calling test instead of returning null.
			Assert.fail();
		} catch (ClassNotFoundException e) {
			MasterReporter.getInstance().error("ERREUR : Classe non trouvée");
			Assert.fail();
		}
		return null;
	}

	/**
	 * Open a connection from a full JDBC URL
	 *
	 * @param url
	 *            JDBC URL
	 * @param user
	 *            user name
	 * @param password
	 *            user password
	 * @return the open connection, or null if it failed
	 */
	public static Connection connectionBDD(String url, String user, String password) {
		try {
			MasterReporter.getInstance().info("Connexion à la base de données");
			// No driver class is loaded here; the driver for this URL must already be known to
			// DriverManager.
			return DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			MasterReporter.getInstance().error("ERREUR : Problème relatif à la base de données " + url);
			Assert.fail();
		}
		return null;
	}

	/**
	 * Close the given connection
	 *
	 * @param c
	 *            connection to close
	 */
	public static void disconnectionBDD(Connection c) {
		try {
			MasterReporter.getInstance().info("Déconnexion de la base de données");
			c.close();
		} catch (SQLException e) {
			MasterReporter.getInstance().error("ERREUR : Problème relatif à la base de données");
			Assert.fail();
		}
	}

	/**
	 * Execute a query on the given statement
	 *
	 * @param state
	 *            statement used to run the query
	 * @param req
	 *            the request to submit to database
	 * @return the query result, or null if it failed
	 */
	public static ResultSet request(Statement state, String req) {
		try {
			// The returned ResultSet stays open and is tied to the given statement; closing that
			// statement closes it too.
			return state.executeQuery(req);
		} catch (SQLException e) {
			MasterReporter.getInstance().error("ERREUR : Problème relatif à la base de données");
			LOG.catching(e);
			Assert.fail();
		}
		return null;
	}
}
