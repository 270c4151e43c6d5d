/*
 * Turns reference-data objects into SQL INSERT statements, writes them to files and can also run
 * them on a database. persist sorts each object by its runtime type into one of two statement
 * lists, for the xcenter or the xadmin database. It then hands each list to persistSqlStatements,
 * xcenter first. That method writes the list to a fixed file name in the given directory and, when
 * asked, runs it as one batch on the matching JDBC data source. Every generator builds its text
 * from a table prefix plus one value tuple, with strings made into literals by quote.
 */
package oracle.retail.xstore.autopopl;

import com.micros_retail.gwt.shared.entity.BroadcasterConfig;
import com.micros_retail.gwt.shared.entity.IntegrationConfig;
import com.micros_retail.gwt.shared.entity.IntegrationConfigProperty;
import com.micros_retail.gwt.shared.entity.XadminConfigSetting;

import dtv.data2.access.impl.jdbc.JDBCDataSource;
import dtv.xst.dao.com.impl.BroadcasterOptionDAO;
import dtv.xst.dao.com.impl.DatabaseTranslationDAO;
import dtv.xst.dao.itm.impl.MerchHierarchyLevelDAO;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages persistence of application records.
 */
public class PersistenceMgr {

    /**
     * Class-wide logger, used for unknown inputs and for file and batch failures.
     */
    private static final Logger LOG = LogManager.getLogger();
    /**
     * Each SQL prefix ends with "VALUES ", so a generator appends exactly one parenthesized tuple
     * whose values follow the column order listed here.
     */
    private static final String BROADCASTER_SQL = "INSERT INTO CFG_BROADCASTER (organization_id, service_id, type, endpoint_url, enabled, user_name, password, auth_mode, retry_sleep_millis, batch_size, polling_int_millis, thread_count, connect_timeout, request_timeout, use_compression_flag, relate_org_code, create_user_id, create_date) VALUES ";
    private static final String BROADCASTER_MODS_SQL = "INSERT INTO CFG_BROADCASTER_MODS (organization_id, service_id, option_id) VALUES ";
    private static final String BROADCASTER_FILTERS_SQL = "INSERT INTO CFG_BROADCASTER_FILTERS (organization_id, service_id, trans_type_to_filter) VALUES ";
    private static final String BROADCASTER_OPTIONS_SQL = "INSERT INTO COM_BROADCASTER_OPTIONS (organization_id, option_id, xpath, translation_key, default_translation, create_user_id, create_date) VALUES ";
    private static final String INTEGRATION_CONFIG_PROPERTY_SQL = "INSERT INTO CFG_INTEGRATION_P (organization_id, integration_system, integration_type, implementation_type, property_code, type, string_value, date_value, decimal_value, create_user_id, create_date) VALUES ";
    private static final String INTEGRATION_CONFIG_SQL = "INSERT INTO CFG_INTEGRATION (organization_id, integration_system, implementation_type, integration_type, status, pause_integration_flag, auth_mode, user_name, password, create_user_id, create_date) VALUES ";
    private static final String MERCH_HIERARCHY_LEVEL_SQL = "INSERT into itm_merch_hierarchy_levels (organization_id, level_id, level_code, description, create_user_id, create_date) VALUES ";
    private static final String TRANSLATION_SQL = "INSERT into com_translations (organization_id, locale, translation_key, translation, create_user_id, create_date) VALUES ";
    private static final String SYSTEM_SETTING_SQL = "INSERT INTO cfg_system_setting (config_id, config_value, update_user_id, update_date) VALUES ";
    /**
     * Appended unquoted, so the database computes the timestamp as each row is inserted rather
     * than it being fixed when the text is built.
     */
    private static final String DATE_FUNCTION = "GETUTCDATE()";

    /**
     * Generates sql persistence statements for reference data upload objects and persists them.
     *
     * @param argPersistables - A list of persistable objects.
     * @param argFilePersistenceDir - Directory where xadmin/xcenter sql scripts should be persisted.
     * @throws Exception - An error occurred with D2 persistence.
     */
    public static void persist(List<Object> argPersistables, String argFilePersistenceDir, boolean argPersistToDb) throws Exception {

        // xcenter statements later go to the "Local" data source and xadminSqls to "XcenterAdmin";
        // within each list the statements keep the input order.
        List<String> xcenterSqls = new ArrayList<>();
        List<String> xadminSqls = new ArrayList<>();

        // Generate the SQL for each object.
        for (Object persistable : argPersistables) {
            // The first matching instanceof branch wins, so each object lands in exactly one list.
            if (persistable instanceof XadminConfigSetting) {
                xadminSqls.add(generateConfigSettingSql((XadminConfigSetting) persistable));

            } else if (persistable instanceof MerchHierarchyLevelDAO) {
                xcenterSqls.add(generateMerchHierarchyLevelSql((MerchHierarchyLevelDAO) persistable));

            } else if (persistable instanceof DatabaseTranslationDAO) {
                xcenterSqls.add(generateTranslationSql((DatabaseTranslationDAO) persistable));

            } else if (persistable instanceof IntegrationConfig) {
                // One integration config yields several statements, the parent row first and then
                // its property rows, and addAll keeps that order.
                xadminSqls.addAll(generateIntegrationConfigSql((IntegrationConfig) persistable));

            } else if (persistable instanceof BroadcasterConfig) {
                xadminSqls.addAll(generateBroadcasterConfigSql((BroadcasterConfig) persistable));

            } else if (persistable instanceof BroadcasterOptionDAO) {
                xcenterSqls.add(generateBroadcasterOptionSql((BroadcasterOptionDAO) persistable));

            } else {
                // Unrecognised objects are logged and skipped rather than failing the whole
                // upload.
                LOG.error("Unknown persistable encountered {}", persistable);
            }
        }

        // The xadmin list is handled in the finally block, so its file is still written even when
        // the xcenter step throws; if both throw, the caller sees the exception from the finally
        // block.
        try {
            persistSqlStatements(argFilePersistenceDir, xcenterSqls, true, argPersistToDb);
        } finally {
            persistSqlStatements(argFilePersistenceDir, xadminSqls, false, argPersistToDb);
        }
    }

    /**
     * Builds one CFG_BROADCASTER row, then one CFG_BROADCASTER_MODS row per modification option,
     * then one CFG_BROADCASTER_FILTERS row per transaction type, all keyed by the same
     * organization and service id.
     */
    private static Collection<? extends String> generateBroadcasterConfigSql(BroadcasterConfig argConfig) {
        List<String> configSqls = new ArrayList<>();

        StringBuilder configSql = new StringBuilder(BROADCASTER_SQL);
        configSql.append("(");
        // The organization id is appended unquoted, as a numeric literal.
        configSql.append(argConfig.getPrimaryKey().getOrganizationId());
        configSql.append(", ").append(quote(argConfig.getPrimaryKey().getServiceId()));
        configSql.append(", ").append(quote(argConfig.getType()));
        configSql.append(", ").append(quote(argConfig.getEndpointUrl()));
        // The enabled column is written as 0 whatever the config holds.
        configSql.append(", ").append("0");
        configSql.append(", ").append(quote(argConfig.getUserName()));
        configSql.append(", ").append(quote(argConfig.getPassword()));
        configSql.append(", ").append(quote(argConfig.getAuthMode()));
        configSql.append(", ").append(argConfig.getRetrySleepMillis());
        configSql.append(", ").append(argConfig.getBatchSize());
        configSql.append(", ").append(argConfig.getPollingIntMillis());
        configSql.append(", ").append(argConfig.getThreadCount());
        configSql.append(", ").append(argConfig.getConnectTimeout());
        configSql.append(", ").append(argConfig.getRequestTimeout());
        // The compression flag becomes an unquoted 1 or 0.
        configSql.append(", ").append(argConfig.getUseCompressionFlag() ? "1" : "0");
        configSql.append(", ").append(quote(argConfig.getRelateOrgCode()));
        configSql.append(", ").append(quote(argConfig.getCreateUserId()));
        configSql.append(", ").append(DATE_FUNCTION);
        configSql.append(");");

        configSqls.add(configSql.toString());

        // Modification options may be null, in which case no mods rows are produced.
        if (argConfig.getModificationOptions() != null) {
            argConfig.getModificationOptions().forEach((e) -> {
                StringBuilder modSql = new StringBuilder(BROADCASTER_MODS_SQL);

                modSql.append("(");
                modSql.append(argConfig.getPrimaryKey().getOrganizationId());
                modSql.append(", ").append(quote(argConfig.getPrimaryKey().getServiceId()));
                // Option ids are written as unquoted long values, e.g. 7 gives "(…, 7);".
                modSql.append(", ").append(e.longValue());
                modSql.append(");");

                configSqls.add(modSql.toString());
            });
        }

        // Unlike the modification options, the filter collection is iterated without a null check,
        // so it must not be null.
        argConfig.getTransTypesToFilter().forEach((e) -> {
            StringBuilder filterSql = new StringBuilder(BROADCASTER_FILTERS_SQL);

            filterSql.append("(");
            filterSql.append(argConfig.getPrimaryKey().getOrganizationId());
            filterSql.append(", ").append(quote(argConfig.getPrimaryKey().getServiceId()));
            filterSql.append(", ").append(quote(e));
            filterSql.append(");");

            configSqls.add(filterSql.toString());
        });

        return configSqls;
    }

    /**
     * Produces a single COM_BROADCASTER_OPTIONS row; these go to the xcenter list, while
     * broadcaster configs go to xadmin.
     */
    private static String generateBroadcasterOptionSql(BroadcasterOptionDAO argOption) {
        StringBuilder configSql = new StringBuilder(BROADCASTER_OPTIONS_SQL);
        configSql.append("(");
        configSql.append(argOption.getOrganizationId());
        configSql.append(", ").append(quote(argOption.getOptionId()));
        configSql.append(", ").append(quote(argOption.getXpath()));
        configSql.append(", ").append(quote(argOption.getTranslationKey()));
        configSql.append(", ").append(quote(argOption.getDefaultTranslation()));
        configSql.append(", ").append(quote(argOption.getCreateUserId()));
        configSql.append(", ").append(DATE_FUNCTION);
        configSql.append(");");

        return configSql.toString();
    }

    /**
     * System settings record update_user_id and update_date rather than create columns, and
     * config_id is quoted as a string.
     */
    private static String generateConfigSettingSql(XadminConfigSetting argPersistable) {
        StringBuilder settingSql = new StringBuilder(SYSTEM_SETTING_SQL);
        settingSql.append("(");
        settingSql.append(quote(argPersistable.getConfigId()));
        settingSql.append(", ").append(quote(argPersistable.getConfigValue()));
        settingSql.append(", ").append(quote(argPersistable.getUpdateUserId()));
        settingSql.append(", ").append(DATE_FUNCTION);
        settingSql.append(");");

        return settingSql.toString();
    }

    /**
     * The parent CFG_INTEGRATION row lists implementation_type before integration_type, while the
     * property rows list them the other way round; the appends below follow each table's own
     * column order.
     */
    private static Collection<? extends String> generateIntegrationConfigSql(IntegrationConfig argConfig) {
        List<String> configSqls = new ArrayList<>();

        StringBuilder configSql = new StringBuilder(INTEGRATION_CONFIG_SQL);
        configSql.append("(");
        configSql.append(argConfig.getPrimaryKey().getOrganizationId());
        configSql.append(", ").append(quote(argConfig.getPrimaryKey().getSystem()));
        configSql.append(", ").append(quote(argConfig.getPrimaryKey().getImplementationType()));
        configSql.append(", ").append(quote(argConfig.getPrimaryKey().getType()));
        configSql.append(", ").append(quote(argConfig.getStatus()));

        // The pause flag is written as a quoted '1' or '0' string literal, unlike the broadcaster
        // flags, which are unquoted.
        if (argConfig.getPauseIntegrationFlag()) {
            configSql.append(", ").append("'").append(BigDecimal.ONE).append("'");
        } else {
            configSql.append(", ").append("'").append(BigDecimal.ZERO).append("'");
        }

        configSql.append(", ").append(quote(argConfig.getAuthMode()));
        configSql.append(", ").append(quote(argConfig.getUserName()));

        // A missing password becomes SQL null.
        if (argConfig.getPassword() == null) {
            configSql.append(", ").append("null");
        } else {
            configSql.append(", ").append(quote(argConfig.getPassword()));
        }

        configSql.append(", ").append(quote(argConfig.getCreateUserId()));
        configSql.append(", ").append(DATE_FUNCTION);
        configSql.append(");");

        configSqls.add(configSql.toString());

        // One CFG_INTEGRATION_P row per property; getProperties is iterated without a null check,
        // so it must not be null.
        for (IntegrationConfigProperty configProp : argConfig.getProperties()) {
            StringBuilder configPropSql = new StringBuilder(INTEGRATION_CONFIG_PROPERTY_SQL);
            configPropSql.append("(");
            configPropSql.append(argConfig.getPrimaryKey().getOrganizationId());
            configPropSql.append(", ").append(quote(argConfig.getPrimaryKey().getSystem()));
            configPropSql.append(", ").append(quote(argConfig.getPrimaryKey().getType()));
            configPropSql.append(", ").append(quote(argConfig.getPrimaryKey().getImplementationType()));
            configPropSql.append(", ").append(quote(configProp.getPropertyCode()));
            configPropSql.append(", ").append(quote(configProp.getType()));

            // A switch on a String throws NullPointerException on null, so every property type
            // must be set. For the three known kinds exactly one of string_value, date_value and
            // decimal_value is filled and the other two are null; BOOLEAN shares the decimal
            // column with DECIMAL.
            switch (configProp.getType()) {
            case "STRING":
                configPropSql.append(", ").append(quote(configProp.getStringValue()));
                configPropSql.append(", ").append("null");
                configPropSql.append(", ").append("null");
                break;
            case "DATE":
                configPropSql.append(", ").append("null");
                // The date is rendered through String.valueOf inside quote, so the literal is
                // whatever text the value's toString gives.
                configPropSql.append(", ").append(quote(configProp.getDateValue()));
                configPropSql.append(", ").append("null");
                break;
            case "DECIMAL":
            case "BOOLEAN":
                configPropSql.append(", ").append("null");
                configPropSql.append(", ").append("null");
                configPropSql.append(", ").append(quote(configProp.getDecimalValue()));
                break;
            default:
                break;
            }

            configPropSql.append(", ").append(quote(configProp.getCreateUserId()));
            configPropSql.append(", ").append(DATE_FUNCTION);
            configPropSql.append(");");

            configSqls.add(configPropSql.toString());
        }

        return configSqls;
    }

    /**
     * level_id is appended unquoted as a number, while the level code and description are quoted
     * strings.
     */
    private static String generateMerchHierarchyLevelSql(MerchHierarchyLevelDAO argPersistable) {
        StringBuilder sql = new StringBuilder(MERCH_HIERARCHY_LEVEL_SQL);
        sql.append("(");
        sql.append(argPersistable.getOrganizationId());
        sql.append(", ").append(argPersistable.getLevelId());
        sql.append(", ").append(quote(argPersistable.getLevelCode()));
        sql.append(", ").append(quote(argPersistable.getDescription()));
        sql.append(", ").append(quote(argPersistable.getCreateUserId()));
        sql.append(", ").append(DATE_FUNCTION);
        sql.append(");");

        return sql.toString();
    }

    /**
     * Translation rows go to the xcenter list with locale and key quoted.
     */
    private static String generateTranslationSql(DatabaseTranslationDAO argPersistable) {
        StringBuilder sql = new StringBuilder(TRANSLATION_SQL);
        sql.append("(");
        sql.append(argPersistable.getOrganizationId());
        sql.append(", ").append(quote(argPersistable.getLocale()));
        sql.append(", ").append(quote(argPersistable.getTranslationKey()));
        sql.append(", ").append(quote(argPersistable.getTranslation()));
        sql.append(", ").append(quote(argPersistable.getCreateUserId()));
        sql.append(", ").append(DATE_FUNCTION);
        sql.append(");");

        return sql.toString();
    }

    /**
     * Renders a value as an SQL string literal, doubling any embedded single quotes, or a missing value as SQL null.
     */
    private static String quote(Object argValue) {
        // Every non-null value is quoted, numbers included: O'Brien gives 'O''Brien', 5 gives '5'
        // and null gives the bare word null.
        return argValue == null ? "null" : "'" + String.valueOf(argValue).replace("'", "''") + "'";
    }

    /**
     * Writes the statements to xcenterdb-insert.sql or xadmindb-insert.sql in the directory,
     * chosen by argIsXcenter. When argPersistToDb is set it also runs them in one transaction on
     * the matching data source.
     */
    private static void persistSqlStatements(String argFilePersistenceDir, List<String> argSqls, boolean argIsXcenter, boolean argPersistToDb) throws Exception {
        String sqlFileName = "";
        String datasourceName = "";

        // The flag picks the file name and data source together, so the file and database targets
        // always match.
        if (argIsXcenter) {
            sqlFileName = "xcenterdb-insert.sql";
            datasourceName = "Local";
        } else {
            sqlFileName = "xadmindb-insert.sql";
            datasourceName = "XcenterAdmin";
        }

        // Persist to file
        Path sqlFilePath = Path.of(argFilePersistenceDir, sqlFileName);
        try {
            // Any earlier file is removed first; Files.write then writes one statement per line.
            // An empty list still leaves an empty file.
            Files.deleteIfExists(sqlFilePath);
            // The platform default charset is used, so the file's encoding depends on the JVM it
            // runs in.
            Files.write(sqlFilePath, argSqls, Charset.defaultCharset());
        } catch (IOException ex) {
            LOG.warn("Error occurred while writing sqls.", ex);
            // The IOException is rethrown, so the database step is never reached when the file
            // cannot be written.
            throw ex;
        }

        // Persist to database
        if (argPersistToDb) {
            // The data source is looked up by name each call and not cached.
            JDBCDataSource dataSource = new JDBCDataSource(datasourceName);

            try (Connection con = dataSource.getConnection()) {
                // With auto-commit off, nothing is visible until the commit below, so the batch
                // applies all or nothing.
                con.setAutoCommit(false);

                try (Statement st = con.createStatement()) {
                    // Each generator ends its text with ");", so removing exactly one character
                    // drops the semicolon; any statement added here must keep that ending.
                    for (String sql : argSqls) {
                        // Batch each statement without its trailing semicolon
                        st.addBatch(sql.substring(0, sql.length() - 1));
                    }

                    st.executeBatch();
                    // Commit runs only after every batched statement has executed.
                    con.commit();
                } catch (BatchUpdateException bue) {
                    LOG.warn("Error executing batch.", bue);
                    // Rollback undoes any rows already applied by the batch, and the exception is
                    // then rethrown to the caller.
                    con.rollback();
                    throw bue;
                }
            }
        }
    }

}
