/*
 * Checks that AutoPopulator reads the Xcenter config directory (xcenter.properties and
 * xcenter-spring-beans.xml) and turns it into one mixed list of records: broadcaster configs,
 * broadcaster options, integration configs with their properties, Xadmin settings, merchandise
 * hierarchy levels and translations. It also checks that PersistenceMgr writes those records as
 * SQL insert scripts. The static helpers pick records of one class out of that list and key them
 * so that assertions can look them up. Tests that need a changed config copy the example
 * properties into a JUnit temp directory, write an edited beans XML beside them, and point a new
 * AutoPopulator at that directory.
 */
package oracle.retail.xstore.autopopl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.micros_retail.gwt.shared.entity.BroadcasterAuthMode;
import com.micros_retail.gwt.shared.entity.BroadcasterConfig;
import com.micros_retail.gwt.shared.entity.BroadcasterType;
import com.micros_retail.gwt.shared.entity.IntegrationAuthMode;
import com.micros_retail.gwt.shared.entity.IntegrationConfig;
import com.micros_retail.gwt.shared.entity.IntegrationConfigProperty;
import com.micros_retail.gwt.shared.entity.XadminConfigSetting;

import dtv.pos.common.TransactionType;
import dtv.xst.dao.com.IExternalSystemMap;
import dtv.xst.dao.com.impl.BroadcasterOptionDAO;
import dtv.xst.dao.com.impl.DatabaseTranslationDAO;
import dtv.xst.dao.com.impl.ExternalSystemMapModel;
import dtv.xst.dao.itm.impl.MerchHierarchyLevelDAO;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AutoPopulatorTest {
    /**
     * A relative path, so it resolves against the working directory; every test that reads it
     * assumes the tests run from the project root.
     */
    static final String EXAMPLE = "stubs/xcenter-config";
    /**
     * Every per-organization record is expected once for each of these two ids, which is why the
     * merchandise-level count is 6, that is 3 levels times 2 organizations.
     */
    static final Set<Long> ORGS = Set.of(1L, 2L);
    /**
     * The embedded single quotes make this xpath the case for quote doubling in the SQL scripts,
     * and DatabaseTest reads it back from the database.
     */
    static final String CUSTOMER_PHONE = "/POSLog/Transaction/RetailTransaction/Customer/Telephone[@TypeCode='Home']";

    /**
     * JUnit gives each test its own empty directory, so copyExample can run once per test without
     * its copy meeting an existing file.
     */
    @TempDir
    Path _dir;

    /**
     * Builds one external system code entry: the code that the named system uses for one
     * organization.
     */
    static IExternalSystemMap code(String argSystem, long argOrgId, String argCode) {
        IExternalSystemMap code = new ExternalSystemMapModel();
        code.setSystemId(argSystem);
        code.setOrganizationId(argOrgId);
        code.setSystemCd(argCode);
        return code;
    }

    /**
     * ORCE has codes for both organizations, but OROB has one only for organization 1. The missing
     * OROB code for organization 2 is what lets a test check that the organization id stands in as
     * ORG_CODE.
     */
    static final List<IExternalSystemMap> CODES = List.of(code("ORCE", 1, "ORCE_ORG1"), code("ORCE", 2, "ORCE_ORG2"),
            code("OROB", 1, "OROB_ORG1"));

    /**
     * Keeps the list's order and drops records of other classes; isInstance is false for null, so
     * null entries never pass the filter.
     */
    static <T> List<T> only(List<Object> argRecords, Class<T> argType) {
        return argRecords.stream().filter(argType::isInstance).map(argType::cast).collect(Collectors.toList());
    }

    /**
     * Keyed by service id alone: Collectors.toMap throws IllegalStateException on a duplicate key,
     * so these tests also fail if one service is produced for more than one organization.
     */
    static Map<String, BroadcasterConfig> broadcasters(List<Object> argRecords) {
        return only(argRecords, BroadcasterConfig.class).stream()
                .collect(Collectors.toMap(b -> b.getPrimaryKey().getServiceId(), b -> b));
    }

    /** Integration configs by "org/system/type/implementation". */
    static Map<String, IntegrationConfig> integrations(List<Object> argRecords) {
        // For example, ORCE's SFTP on-premises config for organization 2 gets the key
        // "2/ORCE/SFTP/ON_PREMISES". A second config with the same four key parts would make toMap
        // throw.
        return only(argRecords, IntegrationConfig.class).stream().collect(Collectors.toMap(c -> c.getPrimaryKey().getOrganizationId()
                + "/" + c.getPrimaryKey().getSystem() + "/" + c.getPrimaryKey().getType() + "/" + c.getPrimaryKey().getImplementationType(), c -> c));
    }

    /** Property values of a config by code: the string value, or 1 / 0 for a boolean. */
    static Map<String, String> props(IntegrationConfig argConfig) {
        // Every property type other than "STRING" is read through
        // getDecimalValue().toPlainString(), which avoids exponent notation. So 300000 stays
        // "300000" and never becomes "3E+5". A STRING property with a null value becomes the text
        // "null", and a duplicate property code makes toMap throw.
        return argConfig.getProperties().stream().collect(Collectors.toMap(p -> p.getPropertyCode().name(),
                (IntegrationConfigProperty p) -> "STRING".equals(p.getType()) ? String.valueOf(p.getStringValue())
                        : p.getDecimalValue().toPlainString()));
    }

    /**
     * Copies only the properties file and writes the given XML as the beans file. Files.copy fails
     * if the target already exists, so this is called at most once per directory. The directory is
     * returned so that callers can pass its string form straight to the AutoPopulator constructor.
     */
    static Path copyExample(Path argDir, String argBeansXml) throws IOException {
        Files.copy(Path.of(EXAMPLE, "xcenter.properties"), argDir.resolve("xcenter.properties"));
        Files.writeString(argDir.resolve("xcenter-spring-beans.xml"), argBeansXml);
        return argDir;
    }

    @Test
    void convertsBroadcasters() throws Exception {
        // With false as the last argument, no default merchandise levels are asked for; the
        // assertions here concern broadcasters only.
        Map<String, BroadcasterConfig> b = broadcasters(new AutoPopulator(EXAMPLE).convert(ORGS, CODES, false));

        assertEquals(Set.of("RELATE", "XBR", "POSLOG_STR", "RESA", "POSLOG_OBJ"), b.keySet(), "the unknown class is skipped");
        assertEquals(BroadcasterType.GENERICSTR_V1, b.get("POSLOG_STR").getType());
        assertEquals(BroadcasterType.RESA, b.get("RESA").getType());
        assertEquals(BroadcasterType.GENERICOBJ_V4, b.get("POSLOG_OBJ").getType());

        BroadcasterConfig relate = b.get("RELATE");
        assertEquals(BroadcasterType.RELATE, relate.getType());
        assertEquals(1, relate.getPrimaryKey().getOrganizationId());
        assertEquals(BroadcasterAuthMode.ORCE_CUSTOM, relate.getAuthMode());
        assertEquals("relateUser", relate.getUserName());
        assertEquals("relatePass", relate.getPassword());
        // The relate organization code is looked up in CODES by system ORCE and organization 1.
        assertEquals("ORCE_ORG1", relate.getRelateOrgCode());
        assertEquals("https://orce.example.com/soap/services/PosLogService", relate.getEndpointUrl());
        assertEquals(15000, relate.getConnectTimeout(), "jaxws timeouts come through their map");
        assertEquals(45000, relate.getRequestTimeout());
        assertEquals(300000, relate.getRetrySleepMillis(), "a SpEL value is evaluated");
        assertEquals(50, relate.getBatchSize(), "defaults come from the BroadcasterBuilder");
        assertTrue(relate.getUseCompressionFlag());
        assertEquals(4, b.get("POSLOG_STR").getThreadCount(), "a broadcaster's own value beats the default");
        assertEquals(BroadcasterAuthMode.ORXBR_CUSTOM, b.get("XBR").getAuthMode());
        assertEquals(BroadcasterAuthMode.HTTP_BASIC, b.get("RESA").getAuthMode());
    }

    @Test
    void relateWithoutCredentialsUsesOauth2() throws Exception {
        // String.replace leaves the text unchanged when it finds no match. If the example XML's
        // formatting of this property changes, the edit does nothing and the test fails on the
        // auth mode rather than on the missing text.
        String xml = Files.readString(Path.of(EXAMPLE, "xcenter-spring-beans.xml"))
                .replace("<property name=\"encryptedPassword\" value=\"relatePass\"/>", "");
        BroadcasterConfig relate = broadcasters(new AutoPopulator(copyExample(_dir, xml).toString())
                .convert(ORGS, CODES, false)).get("RELATE");

        // Once the password property is removed, the converter switches the relate broadcaster
        // from ORCE_CUSTOM to OAUTH2 and sets no password.
        assertEquals(BroadcasterAuthMode.OAUTH2, relate.getAuthMode());
        assertEquals(null, relate.getPassword());
    }

    @Test
    void convertsBroadcasterFiltersAndModifiers() throws Exception {
        List<Object> records = new AutoPopulator(EXAMPLE).convert(ORGS, CODES, false);
        Map<String, BroadcasterConfig> b = broadcasters(records);

        assertEquals(Set.of("TILL_CONTROL", "SESSION_CONTROL"), b.get("XBR").getTransTypesToFilter(), "exclusive filter");
        Set<String> included = Set.of("RETAIL_SALE", "POST_VOID");
        // The expected set is every TransactionType code except the two that are included, taken
        // from the same instances the converter sees. This way, adding a transaction type changes
        // both sides of the comparison.
        Set<String> complement = Set.of(TransactionType.getInstances()).stream().map(TransactionType::getCode)
                .filter(t -> !included.contains(t)).collect(Collectors.toSet());
        assertEquals(complement, b.get("POSLOG_STR").getTransTypesToFilter(), "an inclusive filter filters all other types");
        assertTrue(b.get("POSLOG_OBJ").getTransTypesToFilter().isEmpty(), "the unknown filter is skipped");
        assertTrue(b.get("RELATE").getTransTypesToFilter().isEmpty());

        // Only organization 2 gets option records, one for each remaining customer xpath.
        List<BroadcasterOptionDAO> options = only(records, BroadcasterOptionDAO.class);
        assertEquals(2, options.size(), "PCI xpaths and the unknown modifier make no option");
        // Option ids are looked up by xpath because the test does not fix their values; a
        // duplicate xpath would make toMap throw.
        Map<String, Long> optionIds = options.stream().collect(Collectors.toMap(BroadcasterOptionDAO::getXpath, BroadcasterOptionDAO::getOptionId));
        assertTrue(options.stream().allMatch(o -> o.getOrganizationId() == 2));
        long email = optionIds.get("/POSLog/Transaction/RetailTransaction/Customer/EMail");
        long phone = optionIds.get(CUSTOMER_PHONE);

        // The modification sets mix the fixed negative ids -1 and -3, which have no option record
        // in the list, with the ids of the generated options. POSLOG_OBJ reuses the two ids that
        // POSLOG_STR holds rather than getting options of its own.
        assertEquals(Set.of(-1L, -3L), b.get("RELATE").getModificationOptions());
        assertEquals(Set.of(-1L, -3L, email, phone), b.get("POSLOG_STR").getModificationOptions());
        assertEquals(Set.of(email, phone), b.get("POSLOG_OBJ").getModificationOptions(), "an organization's options are shared");
    }

    @Test
    void convertsIntegrationJobs() throws Exception {
        List<Object> records = new AutoPopulator(EXAMPLE).convert(ORGS, CODES, false);
        Map<String, IntegrationConfig> c = integrations(records);

        // Exactly eleven configs, matching the CFG_INTEGRATION count in writesSqlScripts. The
        // systems differ by organization: OROB SFTP and FISCAL_ATTACHMENT appear only for
        // organization 1, and OROB REST only for organization 2.
        assertEquals(Set.of("1/ORCE/SFTP/ON_PREMISES", "2/ORCE/SFTP/ON_PREMISES", "1/ORCE/REST/CLOUD", "2/ORCE/REST/CLOUD",
                "1/OROB/SFTP/ON_PREMISES", "2/OROB/REST/ON_PREMISES", "1/OCDS/REST/CLOUD", "2/OCDS/REST/CLOUD",
                "1/AVALARA/REST/CLOUD", "2/AVALARA/REST/CLOUD", "1/FISCAL_ATTACHMENT/PULL/CLOUD"), c.keySet());

        IntegrationConfig orceSftp = c.get("2/ORCE/SFTP/ON_PREMISES");
        assertEquals(IntegrationAuthMode.USERNAME_PWD, orceSftp.getAuthMode());
        assertEquals("sftpPass", orceSftp.getPassword());
        // Map equality means the SFTP config carries exactly these four properties and no others.
        assertEquals(Map.of("FILE_POLL_DELAY", "300000", "ORG_CODE", "ORCE_ORG2", "HOSTNAME", "sftp.example.com",
                "WORKING_DIRECTORY", "/orce/outbound"), props(orceSftp));
        assertEquals(IntegrationAuthMode.OAUTH2, c.get("1/ORCE/REST/CLOUD").getAuthMode());
        assertEquals("https://orce.example.com/fts", props(c.get("1/ORCE/REST/CLOUD")).get("ENDPOINT_URL"));

        Map<String, String> orobSftp = props(c.get("1/OROB/SFTP/ON_PREMISES"));
        assertEquals("OROB_ORG1", orobSftp.get("ORG_CODE"));
        assertEquals("/locate/inbound", orobSftp.get("WORKING_DIRECTORY"));
        // List.of rejects null elements, so a missing property here fails with a
        // NullPointerException instead of an assertion message.
        assertEquals(List.of("1", "3", "START_TIME", "02:15"), List.of(orobSftp.get("PUSH_ITEMS"),
                orobSftp.get("PUSH_ITEMS_DAYS_BACK"), orobSftp.get("PUSH_ITEMS_SCHEDULE_TYPE"), orobSftp.get("PUSH_ITEMS_SCHEDULE")));
        assertEquals(List.of("1", "1", "REPEAT_INTERVAL", "15"), List.of(orobSftp.get("PUSH_INVENTORY"),
                orobSftp.get("PUSH_INVENTORY_DAYS_BACK"), orobSftp.get("PUSH_INVENTORY_SCHEDULE_TYPE"), orobSftp.get("PUSH_INVENTORY_SCHEDULE")));
        IntegrationConfig orobRest = c.get("2/OROB/REST/ON_PREMISES");
        assertEquals(IntegrationAuthMode.HTTP_BASIC, orobRest.getAuthMode());
        assertEquals("locatePass", orobRest.getPassword());
        assertEquals("2", props(orobRest).get("ORG_CODE"), "without an OROB code the organization id stands");
        assertEquals("1", props(orobRest).get("COMPRESS"));

        Map<String, String> ocds = props(c.get("1/OCDS/REST/CLOUD"));
        // This comma-joined code comes from the config itself, not from CODES.
        assertEquals("100,101", ocds.get("ORG_CODE"));
        assertEquals("60", ocds.get("OCDS_SCHEDULED_JOB_INTERVAL"));
        assertEquals("2", ocds.get("OCDS_ON_DEMAND_JOB_INTERVAL"));
        assertEquals("2", ocds.get("OCDS_VAT_ROUNDING_DIGITS"));
        assertEquals("1", ocds.get("OCDS_INCLUDE_VAT"), "from ocds.includeVat, not ocds.includeFutureDate");
        assertEquals("200", props(c.get("2/OCDS/REST/CLOUD")).get("ORG_CODE"));

        Map<String, String> avalara = props(c.get("2/AVALARA/REST/CLOUD"));
        assertEquals("COMPANY2", avalara.get("AVALARA_COMPANY_ID"));
        assertEquals("DAY_OF_MONTH", avalara.get("FETCH_TAX_SCHEDULE_TYPE"));
        assertEquals("15", avalara.get("FETCH_TAX_SCHEDULE_DAY"));
        assertEquals("02:30", avalara.get("AVALARA_FETCH_TAX_SCHEDULE"));
        assertEquals("DELTA", avalara.get("AVALARA_FULL_OR_DELTA"));

        IntegrationConfig attachment = c.get("1/FISCAL_ATTACHMENT/PULL/CLOUD");
        assertTrue(attachment.getPauseIntegrationFlag());
        // The attachment job has only the one schedule property, and it is the only config checked
        // to be paused.
        assertEquals(Map.of("CRON_EXPRESSION", "03:00"), props(attachment));
        assertFalse(c.get("1/OCDS/REST/CLOUD").getPauseIntegrationFlag());

        // Settings are keyed by config id only and carry no organization, which is why four
        // settings come out for two organizations.
        Map<String, String> settings = only(records, XadminConfigSetting.class).stream()
                .collect(Collectors.toMap(XadminConfigSetting::getConfigId, XadminConfigSetting::getConfigValue));
        assertEquals(Map.of("BrNFEExportEnabled", "false", "BrNFEExportJobStartTime", "01:30",
                "ItalyInvoiceExportEnabled", "false", "ItalyInvoiceExportJobStartTime", "23:45"), settings);
    }

    @Test
    void withoutExternalSystemCodesThereIsNoOrceConfig() throws Exception {
        // With an empty code list, no ORCE config is made for either organization, while OROB
        // still gets a config whose ORG_CODE falls back to the organization id.
        Map<String, IntegrationConfig> c = integrations(new AutoPopulator(EXAMPLE).convert(ORGS, List.of(), false));

        assertTrue(c.keySet().stream().noneMatch(k -> k.contains("ORCE")));
        assertEquals("1", props(c.get("1/OROB/SFTP/ON_PREMISES")).get("ORG_CODE"));
    }

    @Test
    void skipsLocateTaskWithoutPmType() throws Exception {
        // Removing this property drops only organization 2's OROB REST config; organization 1's
        // OROB SFTP config does not depend on it.
        String xml = Files.readString(Path.of(EXAMPLE, "xcenter-spring-beans.xml")).replace("<property name=\"dumpPmType\" value=\"LOCATE_HTTP\"/>", "");
        Map<String, IntegrationConfig> c = integrations(new AutoPopulator(copyExample(_dir, xml).toString()).convert(ORGS, CODES, false));

        assertFalse(c.containsKey("2/OROB/REST/ON_PREMISES"));
        assertTrue(c.containsKey("1/OROB/SFTP/ON_PREMISES"));
    }

    @Test
    void convertsMerchHierarchyLevelsOfTheBean() throws Exception {
        // The beans file defines its own levels, so the true flag adds no defaults here. The
        // translation keys double as the levels' descriptions.
        List<Object> records = new AutoPopulator(EXAMPLE).convert(ORGS, CODES, true);

        List<MerchHierarchyLevelDAO> levels = only(records, MerchHierarchyLevelDAO.class);
        assertEquals(6, levels.size(), "three levels for each organization");
        // The format is organization:level id:level code:description.
        assertEquals(Set.of("1:1:DIVISION:+MERCHLEVEL1", "1:2:DEPARTMENT:+MERCHLEVEL2", "1:3:CLASS:+MERCHLEVEL3",
                "2:1:DIVISION:+MERCHLEVEL1", "2:2:DEPARTMENT:+MERCHLEVEL2", "2:3:CLASS:+MERCHLEVEL3"),
                levels.stream().map(l -> l.getOrganizationId() + ":" + l.getLevelId() + ":" + l.getLevelCode() + ":" + l.getDescription())
                        .collect(Collectors.toSet()));
        assertEquals(Set.of("1:+MERCHLEVEL1:Division", "1:+MERCHLEVEL2:Department", "1:+MERCHLEVEL3:Class",
                "2:+MERCHLEVEL1:Division", "2:+MERCHLEVEL2:Department", "2:+MERCHLEVEL3:Class"),
                only(records, DatabaseTranslationDAO.class).stream()
                        .map(t -> t.getOrganizationId() + ":" + t.getTranslationKey() + ":" + t.getTranslation())
                        .collect(Collectors.toSet()));
    }

    @Test
    void createsDefaultMerchHierarchyLevelsOnlyWhenAsked() throws Exception {
        // Renaming the class in the XML stops the converter from recognizing the levels bean, so
        // only the flag decides whether default levels appear.
        String xml = Files.readString(Path.of(EXAMPLE, "xcenter-spring-beans.xml")).replace("dtv.pos.common.MerchHierarchyLevelInfo", "x");
        AutoPopulator populator = new AutoPopulator(copyExample(_dir, xml).toString());

        // A single organization keeps the records in one run, so the list comparison also checks
        // the order of the four default levels and their translations.
        List<Object> records = populator.convert(Set.of(1L), CODES, true);
        assertEquals(List.of("DEPARTMENT", "SUBDEPARTM", "CLASS", "SUBCLASS"),
                only(records, MerchHierarchyLevelDAO.class).stream().map(MerchHierarchyLevelDAO::getLevelCode).collect(Collectors.toList()));
        assertEquals(List.of("Department", "Sub Department", "Class", "Sub Class"),
                only(records, DatabaseTranslationDAO.class).stream().map(DatabaseTranslationDAO::getTranslation).collect(Collectors.toList()));

        // The same populator is used again, so convert can be called more than once, and with
        // false it gives neither levels nor translations.
        records = populator.convert(Set.of(1L), CODES, false);
        assertTrue(only(records, MerchHierarchyLevelDAO.class).isEmpty());
        assertTrue(only(records, DatabaseTranslationDAO.class).isEmpty());
    }

    @Test
    void tellsWhatTheConfigHolds() throws Exception {
        AutoPopulator populator = new AutoPopulator(EXAMPLE);
        assertTrue(populator.hasBroadcasterXmlConfig());
        assertTrue(populator.hasIntegrationXmlConfig());
        assertTrue(populator.hasMerchLevelXmlConfig());
        // NFE and ITALY count as systems although they produce Xadmin settings rather than
        // integration configs.
        assertEquals(Set.of("ORCE", "OROB", "NFE", "ITALY", "OCDS", "AVALARA", "FISCAL_ATTACHMENT"),
                populator.getXmlConfigIntegrationSystems(), "the unknown task has no system");

        // A beans file with no beans at all makes every check false and the set of systems empty.
        AutoPopulator empty = new AutoPopulator(copyExample(_dir, "<beans/>").toString());
        assertFalse(empty.hasBroadcasterXmlConfig());
        assertFalse(empty.hasIntegrationXmlConfig());
        assertFalse(empty.hasMerchLevelXmlConfig());
        assertEquals(Set.of(), empty.getXmlConfigIntegrationSystems());
    }

    @Test
    void failsWithoutSpringBeansFile() throws Exception {
        // Only the properties file is present, and the constructor already throws IOException, so
        // it reads the beans file eagerly.
        Files.copy(Path.of(EXAMPLE, "xcenter.properties"), _dir.resolve("xcenter.properties"));
        assertThrows(IOException.class, () -> new AutoPopulator(_dir.toString()));
    }

    @Test
    void writesSqlScripts() throws Exception {
        List<Object> records = new AutoPopulator(EXAMPLE).convert(ORGS, CODES, true);
        // The last argument is false here, while DatabaseTest passes true to insert into the
        // databases.
        PersistenceMgr.persist(records, _dir.toString(), false);

        List<String> xcenter = Files.readAllLines(_dir.resolve("xcenterdb-insert.sql"));
        assertEquals(2, xcenter.stream().filter(s -> s.startsWith("INSERT INTO COM_BROADCASTER_OPTIONS ")).count());
        assertEquals(6, xcenter.stream().filter(s -> s.startsWith("INSERT into itm_merch_hierarchy_levels ")).count());
        assertEquals(6, xcenter.stream().filter(s -> s.startsWith("INSERT into com_translations ")).count());
        // 14 lines are 2 options plus 6 levels plus 6 translations, so the Xcenter script holds no
        // other lines.
        assertEquals(14, xcenter.size());
        assertTrue(xcenter.stream().anyMatch(s -> s.contains("'/POSLog/Transaction/RetailTransaction/Customer/Telephone[@TypeCode=''Home'']'")),
                "quotes in values are doubled");

        List<String> xadmin = Files.readAllLines(_dir.resolve("xadmindb-insert.sql"));
        // 5 broadcasters, and 8 modifications: 2 for RELATE, 4 for POSLOG_STR and 2 for
        // POSLOG_OBJ. The 11 filters are XBR's 2 plus the 9 codes of POSLOG_STR's complement.
        assertEquals(5, xadmin.stream().filter(s -> s.startsWith("INSERT INTO CFG_BROADCASTER ")).count());
        assertEquals(8, xadmin.stream().filter(s -> s.startsWith("INSERT INTO CFG_BROADCASTER_MODS ")).count());
        assertEquals(11, xadmin.stream().filter(s -> s.startsWith("INSERT INTO CFG_BROADCASTER_FILTERS ")).count());
        assertEquals(11, xadmin.stream().filter(s -> s.startsWith("INSERT INTO CFG_INTEGRATION ")).count());
        assertEquals(4, xadmin.stream().filter(s -> s.startsWith("INSERT INTO cfg_system_setting ")).count());
        // The full statement checks the column order and how values are written. Booleans come out
        // as 0 or 1, and the unset polling interval and thread count come out as 30000 and 2. The
        // create user is 'AutoPopulater', and GETUTCDATE() sets the date.
        assertTrue(xadmin.contains("INSERT INTO CFG_BROADCASTER (organization_id, service_id, type, endpoint_url, enabled, user_name, password, "
                + "auth_mode, retry_sleep_millis, batch_size, polling_int_millis, thread_count, connect_timeout, request_timeout, "
                + "use_compression_flag, relate_org_code, create_user_id, create_date) VALUES (1, 'RELATE', 'RELATE', "
                + "'https://orce.example.com/soap/services/PosLogService', 0, 'relateUser', 'relatePass', 'ORCE_CUSTOM', 300000, 50, "
                + "30000, 2, 15000, 45000, 1, 'ORCE_ORG1', 'AutoPopulater', GETUTCDATE());"));
        // A boolean property is written with type 'BOOLEAN', its value as the quoted decimal '1',
        // and null string and date values.
        assertTrue(xadmin.contains("INSERT INTO CFG_INTEGRATION_P (organization_id, integration_system, integration_type, implementation_type, "
                + "property_code, type, string_value, date_value, decimal_value, create_user_id, create_date) VALUES (1, 'OROB', 'SFTP', "
                + "'ON_PREMISES', 'PUSH_ITEMS', 'BOOLEAN', null, null, '1', 'AutoPopulater', GETUTCDATE());"));
        // System settings have no organization column and use update rather than create columns.
        assertTrue(xadmin.contains("INSERT INTO cfg_system_setting (config_id, config_value, update_user_id, update_date) VALUES "
                + "('BrNFEExportJobStartTime', '01:30', 'AutoPopulater', GETUTCDATE());"));
    }
}
