/*
 * Stand-in for the shop's SQL Server: an in-memory H2 1.4.200 database in MSSQLServer mode that loads the
 * app's schema (src/main/resources/schema.sql) and answers "EXEC selectdata mode, a, b" through selectdata below,
 * which computes each mode from the tables. start() points the app's setting freebasket.db.url at it.
 */
package stubs;

import org.h2.tools.SimpleResultSet;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShopServer {
    public static final String URL = "jdbc:h2:mem:shop;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";

    /** The latest published version code of the app, which selectdata '9' hands out as adhr. */
    public static int publishedVersion = 1;

    /** Empties the database, loads the schema and points the app at it. */
    public static void start() throws Exception {
        org.h2.Driver.load();
        publishedVersion = 1;
        String schema = new String(ShopServer.class.getResourceAsStream("/schema.sql").readAllBytes(), StandardCharsets.UTF_8);
        try (Connection connection = connect(); Statement statement = connection.createStatement()) {
            statement.execute("DROP ALL OBJECTS");
            for (String sql : schema.replaceAll("--[^\n]*", "").split(";")) {
                if (!sql.isBlank()) {
                    statement.execute(sql);
                }
            }
            // Unlike a SQL Server procedure, selectdata here is an H2 alias for the Java method
            // below. H2 supplies the Connection argument itself, so callers pass only mode, a and
            // b.
            statement.execute("CREATE ALIAS selectdata FOR \"stubs.ShopServer.selectdata\"");
        }
        System.setProperty("freebasket.db.url", URL);
    }

    public static Connection connect() throws SQLException {
        return DriverManager.getConnection(URL);
    }

    /** The stored procedure selectdata: the rows of each mode, none for an unknown mode. */
    public static ResultSet selectdata(Connection connection, String mode, String a, String b) throws SQLException {
        switch (mode == null ? "" : mode) {
            case "2":
                return query(connection, "SELECT userid, uplineid, name, contact, email, dob, address, city, state, pin, balance,"
                        + " regdate, status, insentive, pack_amount, account_no FROM userdata WHERE contact=? AND password=?", a, b);
            case "9":
                return query(connection, "SELECT balance, insentive, preinsentive, receved, status, account_no, ifsc,"
                        + " (SELECT CAST(SUM(CAST(t.debit AS DECIMAL(12,2))) AS VARCHAR(20)) FROM transcation t"
                        + " WHERE t.userid=u.userid AND t.contactno='Pending' AND t.debit<>'0') AS pending,"
                        + " CAST(? AS VARCHAR(10)) AS adhr FROM userdata u WHERE u.userid=?", publishedVersion, a);
            case "4": {
                SimpleResultSet result = new SimpleResultSet();
                result.addColumn("lavelid", Types.VARCHAR, 20, 0);
                result.addColumn("data", Types.VARCHAR, 20, 0);
                List<List<Object[]>> levels = levels(connection, a);
                for (int i = 0; i < levels.size(); i++) {
                    result.addRow("Level " + (i + 1), String.valueOf(levels.get(i).size()));
                }
                return result;
            }
            case "5": {
                SimpleResultSet result = new SimpleResultSet();
                result.addColumn("userid", Types.VARCHAR, 20, 0);
                result.addColumn("name", Types.VARCHAR, 100, 0);
                result.addColumn("contact", Types.VARCHAR, 20, 0);
                List<Object[]> members = new ArrayList<>();
                if ("All".equals(b)) {
                    members = rows(connection, "SELECT userid, name, contact FROM userdata ORDER BY userid");
                } else if (b != null && b.startsWith("Level ")) {
                    List<List<Object[]>> levels = levels(connection, a);
                    int level = Integer.parseInt(b.substring(6).trim());
                    if (level >= 1 && level <= levels.size()) {
                        members = levels.get(level - 1);
                    }
                }
                for (Object[] member : members) {
                    result.addRow(member);
                }
                return result;
            }
            case "12":
            case "13":
            case "14":
            case "15": {
                String filter = mode.equals("13") ? " AND credit<>'0'" : mode.equals("14") ? " AND debit<>'0'"
                        : mode.equals("15") ? " AND contactno='Pending'" : "";
                return query(connection, "SELECT id, userid, balance, credit, debit, dates, remark, contactno FROM transcation"
                        + " WHERE userid=?" + filter + " ORDER BY id DESC", a);
            }
            default:
                return new SimpleResultSet();
        }
    }

    /** The user's downline: level 1 holds the members whose upline is the user, level n+1 theirs. */
    private static List<List<Object[]>> levels(Connection connection, String userid) throws SQLException {
        List<List<Object[]>> levels = new ArrayList<>();
        if (userid == null || userid.isEmpty()) {
            return levels;
        }
        Set<Object> seen = new HashSet<>();
        seen.add(userid);
        List<Object[]> current = new ArrayList<>();
        current.add(new Object[]{userid});
        while (true) {
            List<Object[]> next = new ArrayList<>();
            for (Object[] member : current) {
                for (Object[] row : rows(connection, "SELECT userid, name, contact FROM userdata WHERE uplineid=? ORDER BY userid", member[0])) {
                    if (seen.add(row[0])) {
                        next.add(row);
                    }
                }
            }
            if (next.isEmpty()) {
                return levels;
            }
            levels.add(next);
            current = next;
        }
    }

    private static ResultSet query(Connection connection, String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement.executeQuery();
    }

    private static List<Object[]> rows(Connection connection, String sql, Object... params) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        try (ResultSet rs = query(connection, sql, params)) {
            while (rs.next()) {
                rows.add(new Object[]{rs.getString(1), rs.getString(2), rs.getString(3)});
            }
        }
        return rows;
    }
}
