/*
 * Opens one new JDBC connection on each call, and each caller closes it when done.
 */
package com.torralor.freebasket;

import java.sql.Connection;
import java.sql.DriverManager;

/** Opens a connection to the shop's SQL Server; the JDBC URL is the setting freebasket.db.url. */
public class ConectionHelper {
    static final String DEFAULT_URL = "jdbc:jtds:sqlserver://shop.example:1433/freebasket";

    /** The connection, or null when none can be had. */
    public Connection connections() {
        try {
            // Any failure, from a missing driver to an unreachable server, becomes null, which
            // callers report as a connectivity problem.
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            return DriverManager.getConnection(System.getProperty("freebasket.db.url", DEFAULT_URL));
        } catch (Exception e) {
            return null;
        }
    }
}
