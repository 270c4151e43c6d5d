package dtv.data2.access.impl.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the Xstore platform class of this name, which is not to be had: opens a JDBC
 * connection for a datasource name (<tt>Local</tt> = Xcenter database, <tt>XcenterAdmin</tt> = Xadmin
 * database) from the system properties <tt>datasource.&lt;name&gt;.url</tt>, <tt>.user</tt> and
 * <tt>.password</tt>.
 */
public class JDBCDataSource {
    private final String _name;

    public JDBCDataSource(String argName) {
        _name = argName;
    }

    public Connection getConnection() throws SQLException {
        String prefix = "datasource." + _name + ".";
        return DriverManager.getConnection(System.getProperty(prefix + "url"), System.getProperty(prefix + "user"),
                System.getProperty(prefix + "password"));
    }
}
