/*
 * Runs AutoPopulator and PersistenceMgr against the two live databases that the data sources
 * "Local" (Xcenter) and "XcenterAdmin" (Xadmin) reach. Both databases are reloaded from the SQL
 * scripts under stubs/db before each test. Here the no-argument convert is used, which takes the
 * organizations and external system codes from the database itself rather than from the test. The
 * tests check the converted records, the row counts after inserting, and that a failing batch
 * rolls back only its own database.
 */
package oracle.retail.xstore.autopopl;

import static oracle.retail.xstore.autopopl.AutoPopulatorTest.EXAMPLE;
import static oracle.retail.xstore.autopopl.AutoPopulatorTest.integrations;
import static oracle.retail.xstore.autopopl.AutoPopulatorTest.only;
import static oracle.retail.xstore.autopopl.AutoPopulatorTest.props;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.micros_retail.gwt.shared.entity.IntegrationConfig;
import com.micros_retail.xcenter.bootstrap.XcenterProperties;

import dtv.data2.access.impl.jdbc.JDBCDataSource;
import dtv.xst.dao.itm.impl.MerchHierarchyLevelDAO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs against the PostgreSQL stand-in that stubs/db/start.sh starts. */
class DatabaseTest {
    /**
     * PersistenceMgr writes its scripts here while it also inserts.
     */
    @TempDir
    Path _dir;

    AutoPopulator _populator;

    @BeforeEach
    void reloadDatabases() throws Exception {
        // A new populator for each test reads the example config directory again.
        _populator = new AutoPopulator(EXAMPLE);
        // Replaces all JVM system properties with those from XcenterProperties; this happens
        // before any data source below is opened.
        System.setProperties(XcenterProperties.getProperties());
        // Reloading both databases each time means the counts in every test start from these
        // scripts' contents.
        execute("Local", Files.readString(Path.of("stubs/db/xcenter.sql")));
        execute("XcenterAdmin", Files.readString(Path.of("stubs/db/xadmin.sql")));
    }

    /**
     * Sends the whole text as one statement call, which is how the multi-statement scripts and the
     * semicolon-joined deletes run. Try-with-resources closes the statement and the connection.
     */
    static void execute(String argDataSource, String argSql) throws Exception {
        try (Connection con = new JDBCDataSource(argDataSource).getConnection(); Statement st = con.createStatement()) {
            st.execute(argSql);
        }
    }

    /**
     * Returns the first column of the first row, or null for SQL NULL. With no row, getString is
     * called off a row and throws SQLException.
     */
    static String query(String argDataSource, String argSql) throws Exception {
        try (Connection con = new JDBCDataSource(argDataSource).getConnection(); Statement st = con.createStatement();
                ResultSet rs = st.executeQuery(argSql)) {
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * A TreeMap keeps the table names sorted, so a failed comparison prints them in a stable
     * order.
     */
    static Map<String, String> counts() throws Exception {
        Map<String, String> counts = new TreeMap<>();
        for (String table : List.of("COM_BROADCASTER_OPTIONS", "itm_merch_hierarchy_levels", "com_translations")) {
            counts.put(table, query("Local", "SELECT count(*) FROM " + table));
        }
        for (String table : List.of("CFG_BROADCASTER", "CFG_BROADCASTER_MODS", "CFG_BROADCASTER_FILTERS", "CFG_INTEGRATION",
                "CFG_INTEGRATION_P", "cfg_system_setting")) {
            counts.put(table, query("XcenterAdmin", "SELECT count(*) FROM " + table));
        }
        return counts;
    }

    @Test
    void convertsOrganizationsAndCodesOfTheDatabase() throws Exception {
        // The '*' rows of the database give organizations 1 and 2, and the codes come from the
        // database, as the ORG_CODE values show.
        List<Object> records = _populator.convert();

        assertEquals(Set.of(1L, 2L), only(records, MerchHierarchyLevelDAO.class).stream()
                .map(MerchHierarchyLevelDAO::getOrganizationId).collect(Collectors.toSet()), "only the '*' rows are organizations");
        assertEquals(6, only(records, MerchHierarchyLevelDAO.class).size());
        Map<String, IntegrationConfig> c = integrations(records);
        assertEquals("ORCE_ORG1", props(c.get("1/ORCE/SFTP/ON_PREMISES")).get("ORG_CODE"));
        assertEquals("ORCE_ORG2", props(c.get("2/ORCE/SFTP/ON_PREMISES")).get("ORG_CODE"));
        assertEquals("OROB_ORG1", props(c.get("1/OROB/SFTP/ON_PREMISES")).get("ORG_CODE"));
    }

    @Test
    void insertsIntoBothDatabases() throws Exception {
        PersistenceMgr.persist(_populator.convert(), _dir.toString(), true);

        // The 121 property rows are the properties of all eleven integration configs together.
        assertEquals(Map.of("COM_BROADCASTER_OPTIONS", "2", "itm_merch_hierarchy_levels", "6", "com_translations", "6",
                "CFG_BROADCASTER", "5", "CFG_BROADCASTER_MODS", "8", "CFG_BROADCASTER_FILTERS", "11", "CFG_INTEGRATION", "11",
                "CFG_INTEGRATION_P", "121", "cfg_system_setting", "4"), counts());
        // The doubled quote in the inserted SQL is stored as the single quote of the original
        // xpath.
        assertEquals(AutoPopulatorTest.CUSTOMER_PHONE, query("Local", "SELECT xpath FROM COM_BROADCASTER_OPTIONS WHERE xpath LIKE '%Telephone%'"));
        assertEquals("relatePass", query("XcenterAdmin", "SELECT password FROM CFG_BROADCASTER WHERE service_id = 'RELATE'"));
        // query returns null for SQL NULL.
        assertEquals(null, query("XcenterAdmin", "SELECT user_name FROM CFG_BROADCASTER WHERE service_id = 'XBR'"), "a missing value is SQL null");
        assertEquals("02:15", query("XcenterAdmin", "SELECT string_value FROM CFG_INTEGRATION_P WHERE organization_id = 1 "
                + "AND integration_system = 'OROB' AND property_code = 'PUSH_ITEMS_SCHEDULE'"));
    }

    @Test
    void failingBatchIsRolledBackAlone() throws Exception {
        // The first persist fills both databases. Afterwards, everything but the Xcenter levels
        // and translations is deleted, so the second persist conflicts only in Xcenter.
        List<Object> records = _populator.convert();
        PersistenceMgr.persist(records, _dir.toString(), true);
        Map<String, String> full = counts();
        // The broadcaster options lead the Xcenter script: they insert again before the merchandise levels fail on their keys.
        execute("Local", "DELETE FROM COM_BROADCASTER_OPTIONS");
        execute("XcenterAdmin", "DELETE FROM CFG_BROADCASTER; DELETE FROM CFG_BROADCASTER_MODS; DELETE FROM CFG_BROADCASTER_FILTERS; "
                + "DELETE FROM CFG_INTEGRATION; DELETE FROM CFG_INTEGRATION_P; DELETE FROM cfg_system_setting");

        // The duplicate keys of the merchandise levels fail the Xcenter batch.
        assertThrows(BatchUpdateException.class, () -> PersistenceMgr.persist(records, _dir.toString(), true));

        // Every table is expected back at its full count except the broadcaster options, whose
        // reinserted rows were rolled back with the failing batch.
        Map<String, String> expected = new TreeMap<>(full);
        expected.put("COM_BROADCASTER_OPTIONS", "0");
        assertEquals(expected, counts(), "the Xcenter batch is rolled back, the Xadmin one goes through");
    }
}
