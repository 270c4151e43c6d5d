/*
 * Reads xcenter-spring-beans.xml and xcenter.properties from one config directory and turns the
 * parsed beans into config entities and DAOs. It also reads organization ids and external system
 * codes from the local database. The constructor loads and parses the files once into broadcaster,
 * scheduled-job and merchandise-level XML configs. Each convert call clears the instance result
 * lists, then converts broadcasters, then integration jobs, then merchandise levels, and returns
 * all results as one list in a fixed order. Broadcaster options and integration configs are shared
 * mutable state during a conversion, so a later step can reuse option ids or merge into a config
 * an earlier step built. main persists that list through PersistenceMgr.
 */
package oracle.retail.xstore.autopopl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.micros_retail.gwt.shared.entity.BroadcasterAuthMode;
import com.micros_retail.gwt.shared.entity.BroadcasterConfig;
import com.micros_retail.gwt.shared.entity.BroadcasterConfigId;
import com.micros_retail.gwt.shared.entity.BroadcasterType;
import com.micros_retail.gwt.shared.entity.IntegrationAuthMode;
import com.micros_retail.gwt.shared.entity.IntegrationConfig;
import com.micros_retail.gwt.shared.entity.IntegrationConfigId;
import com.micros_retail.gwt.shared.entity.IntegrationConfigProperties;
import com.micros_retail.gwt.shared.entity.IntegrationConfigProperty;
import com.micros_retail.gwt.shared.entity.IntegrationConnectionType;
import com.micros_retail.gwt.shared.entity.IntegrationImplementationType;
import com.micros_retail.gwt.shared.entity.IntegrationStatus;
import com.micros_retail.gwt.shared.entity.IntegrationSystem;
import com.micros_retail.gwt.shared.entity.XadminConfigSetting;
import com.micros_retail.xcenter.bootstrap.XcenterProperties;

import dtv.data2.access.DataModelFactory;
import dtv.data2.access.impl.DaoState;
import dtv.data2.access.impl.jdbc.JDBCDataSource;
import dtv.pos.common.TransactionType;
import dtv.util.xml.DomUtils;
import dtv.xst.dao.com.IExternalSystemMap;
import dtv.xst.dao.com.impl.BroadcasterOptionDAO;
import dtv.xst.dao.com.impl.DatabaseTranslationDAO;
import dtv.xst.dao.com.impl.ExternalSystemMapModel;
import dtv.xst.dao.itm.impl.MerchHierarchyLevelDAO;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import oracle.retail.xstore.autopopl.configbuilder.BroadcasterConfigBuilder;
import oracle.retail.xstore.autopopl.configbuilder.IntegrationConfigBuilder;
import oracle.retail.xstore.autopopl.configbuilder.MerchHierLevelConfigBuilder;
import oracle.retail.xstore.autopopl.xmlconfig.BeanXmlConfig;
import oracle.retail.xstore.autopopl.xmlconfig.BroadcasterXmlConfig;
import oracle.retail.xstore.autopopl.xmlconfig.IntegrationJobXmlConfig;
import oracle.retail.xstore.autopopl.xmlconfig.PropertyKeys;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.text.CaseUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.w3c.dom.Document;

/**
 * Converts the Xcenter config files, mainly xcenter-spring-beans.xml, together with
 * database configs in the Xcenter DB into broadcaster, integration and xadmin config objects.
 * Default merchandise hierarchy levels are created if Xcenter has no such config.
 */
public class AutoPopulator {
	private static final Logger LOG = LogManager.getLogger(AutoPopulator.class);

    /**
     * getExternalConfigDir picks one of these two directories; main and the no-argument
     * constructor read both config files from the chosen directory.
     */
    private static final String EXTERNAL_CONFIG_DIR_WIN = "C:/xcenter-config";
    private static final String EXTERNAL_CONFIG_DIR_LINUX = "/usr/local/xcenter-config";
    /**
     * Stamped as the create or update user on every config, property, setting and DAO this class
     * builds.
     */
    private static final String USER_ID = "AutoPopulater";
    /**
     * Selects only organizations whose hierarchy row has both org_code and org_value equal to '*'.
     * createMerchHierLevels builds one set of merchandise levels for each id returned here.
     */
    private static final String ORGANIZATION_SQL = "SELECT organization_id "
    		+ " FROM loc_org_hierarchy where org_code = '*' and org_value = '*'";
    /**
     * Every row becomes one IExternalSystemMap, later folded into _externalSystemMap keyed by
     * SYSTEM_ID and then ORGANIZATION_ID.
     */
    private static final String EXTERNAL_SYSTEM_MAP_SQL = "SELECT SYSTEM_ID, SYSTEM_CD, ORGANIZATION_ID FROM COM_EXTERNAL_SYSTEM_MAP";
    private static final String XPATH_TOKEN = "/POSLog/Transaction/RetailTransaction/LineItem/Tender/CreditDebit/PrimaryAccountNumber";
    private static final String XPATH_EXPIRY_DATE = "/POSLog/Transaction/RetailTransaction/LineItem/Tender/CreditDebit/ExpirationDateEncrypted";
    private static final String XPATH_HASHED_NUMBER = "/POSLog/Transaction/RetailTransaction/LineItem/Tender/CreditDebit/HashedCardNumber";
    /**
     * Fixed option ids for these three XPaths; getBroadcasterModifierOptions uses them directly
     * and never creates a BroadcasterOptionDAO for them. Generated ids start at 1, because they
     * are the option list size plus one, so these negative ids can never collide with a generated
     * one.
     */
    private static final Map<String, Long> PCI_BROADCASTER_OPTIONS = ImmutableMap.of(XPATH_TOKEN, -1L, XPATH_EXPIRY_DATE, -2L, XPATH_HASHED_NUMBER, -3L);
	/**
	 * Parallel to DFLT_MERCH_HIER_LEVEL_TRANSLATIONS: index i holds the code of level i+1 and its
	 * DEFAULT-locale translation. For example, index 1 gives level 2 with code SUBDEPARTM and
	 * translation "Sub Department". Used only when the beans file has no merchandise-level bean
	 * and the caller asks for defaults.
	 */
	private static final List<String> DFLT_MERCH_HIER_LEVEL_CODES = ImmutableList.of("DEPARTMENT", "SUBDEPARTM", "CLASS", "SUBCLASS");
	private static final List<String> DFLT_MERCH_HIER_LEVEL_TRANSLATIONS = ImmutableList.of("Department", "Sub Department", "Class", "Sub Class");

	/**
	 * Set once by the constructor from the parsed beans document and only read afterwards, so
	 * every convert call works from the same parsed configs.
	 */
	private final List<BroadcasterXmlConfig>_broadcasterXmlConfigs;
	private final List<IntegrationJobXmlConfig> _integrationXmlConfigs;
	/**
	 * Null when MerchHierLevelConfigBuilder found no merchandise-level bean; convert and
	 * hasMerchLevelXmlConfig treat null as "not configured".
	 */
	private final BeanXmlConfig _merchLevelXmlConfigs;

	/**
	 * Uses the OS default directory, so both config files must exist there. The local database
	 * must also be reachable, because convert() queries organizations and external system codes
	 * before converting anything.
	 */
	public static void main(String[] args) throws Exception {
        List<Object> persistables = new AutoPopulator().convert();

        PersistenceMgr.persist(persistables, getExternalConfigDir(), false);
	}

	/**
	 * Lower-cases os.name and looks for "win": "Windows Server" yields C:/xcenter-config, while
	 * "Linux" or any other value yields /usr/local/xcenter-config.
	 */
	private static String getExternalConfigDir() {
	    if (System.getProperty("os.name").toLowerCase().contains("win")) {
	        return EXTERNAL_CONFIG_DIR_WIN;
	    }
	    return EXTERNAL_CONFIG_DIR_LINUX;
	}

	/**
	 * Maps a system id to (organization id -> system code). convert rebuilds it from its argument;
	 * a later row with the same system and organization overwrites the earlier code. Example: rows
	 * (S, 1, A) and (S, 2, B) give {S={1=A, 2=B}}.
	 */
	private Map<String, Map<Long, String>> _externalSystemMap = new HashMap<>();
	/**
	 * Replaced by the set given to convert, which is stored as passed. Only createMerchHierLevels
	 * reads it, one level set per element.
	 */
	private Set<Long> _organizationIds = new HashSet<>();

	/**
	 * Result lists filled during a conversion and concatenated by convert in the order declared
	 * here. Each convert call clears them first, so output from an earlier call never carries
	 * over.
	 */
	private List<IntegrationConfig> _integrationConfigs = new ArrayList<>();
    private List<BroadcasterConfig> _broadcasterConfigs = new ArrayList<>();
    /**
     * Also acts as the id source for new broadcaster options: the next option id is its size plus
     * one. Entries must therefore only be appended, and it must be cleared before broadcasters are
     * converted.
     */
    private List<BroadcasterOptionDAO> _broadcasterOptions = new ArrayList<>();
    private List<XadminConfigSetting> _xadminConfigSettings = new ArrayList<>();
    private List<MerchHierarchyLevelDAO> _merchLevels = new ArrayList<>();
    private List<DatabaseTranslationDAO> _translations = new ArrayList<>();

    /**
     * Delegates with the OS-dependent default directory from getExternalConfigDir.
     */
    public AutoPopulator() throws Exception {
        this(getExternalConfigDir());
    }

	/**
	 * Order is fixed: read the beans file, load xcenter.properties into XcenterProperties, then
	 * parse and build the three XML config groups. Each failure is logged with its path and
	 * rethrown, so construction fails rather than leaving the final fields unset.
	 */
	public AutoPopulator(String argExternalConfigDir) throws Exception {

		String xcenterSpringBeansXml = "";

        Path springBeanFilePath = Path.of(argExternalConfigDir, "xcenter-spring-beans.xml");

        try {
        	byte[] bytes = Files.readAllBytes(springBeanFilePath);
        	// Decodes the file bytes with the platform default charset before they are handed to
        	// the XML parser as a string.
        	xcenterSpringBeansXml = new String(bytes);
        } catch (IOException e) {
        	LOG.error("Unable to load xcenter-spring-beans.xml at " + springBeanFilePath, e);
        	throw e;
        }

        Path propertiesFilePath = Path.of(argExternalConfigDir, "xcenter.properties");
        try {
        	// The URL form of the properties path is built here. Only MalformedURLException is
        	// logged at this point; any other exception from load propagates without this message.
        	XcenterProperties.load(propertiesFilePath.toUri().toURL());
        } catch (MalformedURLException e) {
        	LOG.error("Unable to load xcenter.properties at " + propertiesFilePath, e);
        	throw e;
        }

        try {
        	// Parsed without namespace awareness, and the same Document is passed to all three
        	// builders, so each builder picks its own beans out of one tree.
        	Document document = DomUtils.parseXml(xcenterSpringBeansXml, DomUtils.ParseOption.NON_NAMESPACE_AWARE);

        	_broadcasterXmlConfigs = new BroadcasterConfigBuilder().build(document);
        	_integrationXmlConfigs = new IntegrationConfigBuilder().build(document);
        	// May be null, which means no merchandise-level bean; convert then creates default
        	// levels only if asked to.
        	_merchLevelXmlConfigs = new MerchHierLevelConfigBuilder().build(document);

        } catch (Exception e) {
        	LOG.error("Failed to parse xcenter-spring-beans.xml at " + springBeanFilePath, e);
        	throw e;
        }
	}

	/**
	 * Replaces the JVM's whole system property set with the loaded Xcenter properties before
	 * querying the database through the "Local" data source. Then it loads organizations and
	 * external system codes, logging and rethrowing any SQLException. Finally it delegates with
	 * default merchandise levels enabled.
	 */
	public List<Object> convert() throws Exception {

	    System.setProperties(XcenterProperties.getProperties());

		Set<Long> organizations = null;
		List<IExternalSystemMap> externalSystemCodes;

		try {
			organizations = loadOrganizations();
		} catch (SQLException ex) {
			LOG.error("Unable to retrieve organization ids in the system.", ex);
			throw ex;
		}

		try {
			externalSystemCodes = loadExternalSystemMap();
		} catch (SQLException ex) {
			LOG.error("Unable to retrieve external system map.", ex);
			throw ex;
		}

		// Passing true means organizations get the four default merchandise levels when the beans
		// file configures none.
		return convert(organizations, externalSystemCodes, true);
	}

	/**
	 * Can be called repeatedly on one instance, because every result list and the external system
	 * map are cleared before conversion. Any exception during conversion is logged and rethrown,
	 * so a partly built list is never returned. Callers that pass their own organizations and
	 * system codes avoid the database entirely.
	 */
	public List<Object> convert(Set<Long> argOrganizationIds, List<IExternalSystemMap> argExternalSystemCodes, boolean argCreateDefaultMerchHierLevels) {

        _organizationIds = argOrganizationIds;
        LOG.debug("organizationIds : {}", argOrganizationIds);

        _externalSystemMap.clear();
        // Groups the flat rows into system id -> (organization id -> system code). computeIfAbsent
        // creates the inner map on the first row for each system.
        argExternalSystemCodes.forEach(c -> _externalSystemMap.computeIfAbsent(c.getSystemId(), k -> new HashMap<>()).put(c.getOrganizationId(), c.getSystemCd()));
        LOG.debug("external system map : {}", _externalSystemMap);

        try {
            _broadcasterConfigs.clear();
            _broadcasterOptions.clear();
            _integrationConfigs.clear();
            _xadminConfigSettings.clear();
            _merchLevels.clear();
            _translations.clear();

            // Broadcasters must run first in each conversion: option ids come from the growing
            // _broadcasterOptions list, so the order of broadcasters in the beans file decides
            // which xpath gets which id. Integration jobs then run in file order, and later OCDS
            // and Locate jobs merge into configs created by earlier ones.
            _broadcasterXmlConfigs.forEach(b -> convertBroadcaster(b));
            _integrationXmlConfigs.forEach(j -> convertIntegrationJob(j));
            // A configured merchandise-level bean always wins, even when
            // argCreateDefaultMerchHierLevels is false. With no bean and the flag true, each
            // organization gets the four default levels. With no bean and the flag false, no
            // levels or translations are produced.
            if (_merchLevelXmlConfigs != null) {
                convertMerchHierLevels(_merchLevelXmlConfigs);
            } else if (argCreateDefaultMerchHierLevels) {
                LOG.debug("Create default merchandise hierarchy levels.");
                createMerchHierLevels(DFLT_MERCH_HIER_LEVEL_CODES, DFLT_MERCH_HIER_LEVEL_TRANSLATIONS);
            }

        } catch (Exception e) {
            LOG.error("Failed to convert xml configurations in xcenter-spring-beans.xml", e);
            throw e;
        }
        LOG.info("Successfully converted xml configurations in xcenter-spring-beans.xml");

        // The result order is fixed: broadcaster configs, broadcaster options, integration
        // configs, xadmin settings, merchandise levels, then translations.
        List<Object> results = new ArrayList<>();
        results.addAll(_broadcasterConfigs);
        results.addAll(_broadcasterOptions);
        results.addAll(_integrationConfigs);
        results.addAll(_xadminConfigSettings);
        results.addAll(_merchLevels);
        results.addAll(_translations);

        return results;
    }

	/**
	 * Returns a set of integration systems found in the Xcenter config files to be converted to TCS database configs
	 *
	 * @return a set of integration systems
	 */
	public Set<String> getXmlConfigIntegrationSystems() {
	    // Works from the parsed XML alone and converts nothing. Each job's task class is mapped
	    // through determineIntegrationSystem; unknown classes yield null and are dropped, and
	    // duplicate systems collapse in the set. For attachment export jobs the set holds the
	    // job's ATTACHMENTTYPE property value rather than an IntegrationSystem name.
	    if (!hasIntegrationXmlConfig()) {
	        return Collections.emptySet();
	    }
	    return _integrationXmlConfigs.stream()
	    		.map(c -> determineIntegrationSystem(c))
	    		.filter(s -> Objects.nonNull(s))
	    		.collect(Collectors.toSet());
	}

	/**
	 * @return true if broadcaster configs are present in Xcenter config files
	 */
	public boolean hasBroadcasterXmlConfig() {
	    return _broadcasterXmlConfigs != null && !_broadcasterXmlConfigs.isEmpty();
	}

	/**
	 * @return true if at least one integration has config present in Xcenter config files
	 */
	public boolean hasIntegrationXmlConfig() {
	    return _integrationXmlConfigs != null && !_integrationXmlConfigs.isEmpty();
	}

	/**
	 * @return true if merchandise hierarchy levels are present in Xcenter config files
	 */
	public boolean hasMerchLevelXmlConfig() {
	    return _merchLevelXmlConfigs != null;
	}

	/**
	 * Only logs the broadcaster's properties, modifiers and filters, then delegates. Modifiers and
	 * filters may be null, so both are checked before logging.
	 */
	private void convertBroadcaster(BroadcasterXmlConfig argBroadcaster) {
		LOG.debug("==========================================================================");
		LOG.debug("Broadcaster: {} classname: {}", argBroadcaster.getId(), argBroadcaster.getClassName());
		LOG.debug("---------- {} properties--------------------", argBroadcaster.getId());
		argBroadcaster.getProperties().entrySet().forEach(e -> LOG.debug(e.getKey() + " : " + e.getValue()));

		LOG.debug("---------- {} xpaths to modify--------------------", argBroadcaster.getId());
		if (argBroadcaster.getModifiers() != null) {
			argBroadcaster.getModifiers().forEach(m -> LOG.debug("{} : {}", m.getClassName(), m.getArgValues()));
		}
		LOG.debug("---------- {} transaction types to filter--------------------", argBroadcaster.getId());
		if (argBroadcaster.getFilters() != null) {
			argBroadcaster.getFilters().forEach(f -> LOG.debug("{} : {}", f.getClassName(), f.getArgValues()));
		}
		createBroadcasterConfig(argBroadcaster);
	}

	/**
	 * Dispatches on the task class name. A class not listed here creates nothing and logs nothing
	 * beyond the debug lines above. determineIntegrationSystem keeps the same mapping, so a new
	 * task class needs a case in both switches.
	 */
	private void convertIntegrationJob(IntegrationJobXmlConfig argJob) {
		LOG.debug("==========================================================================");
		LOG.debug("Scheduled job: {} trigger: {} task: {}", argJob.getId(), argJob.getTrigger().getId(), argJob.getTask().getId());
		LOG.debug("---------- {} properties--------------------", argJob.getTask().getId());
		argJob.getTask().getProperties().entrySet().forEach(e -> LOG.debug(e.getKey() + " : " + e.getValue()));
        LOG.debug("---------- {} properties--------------------", argJob.getTrigger().getId());
        argJob.getTrigger().getProperties().entrySet().forEach(e -> LOG.debug(e.getKey() + " : " + e.getValue()));

		switch (argJob.getTask().getClassName()) {
			case "com.micros_retail.xcenter.relate.RelateSftpPollTask":
			    createOrceSftpIntegrationConfig(argJob);
				break;
			case "com.micros_retail.xcenter.relate.RelateFTSPollTask":
			    createOrceRestIntegrationConfig(argJob);
				break;
            case "com.micros_retail.xcenter.locate.LocatePushDataTask":
                // The Locate task chooses SFTP or REST by its DUMPPMTYPE property. Any other
                // value, or a missing one, is logged as an error and the job is skipped.
                String pmType = MapUtils.getString(argJob.getTask().getProperties(), PropertyKeys.Integration.DUMPPMTYPE.name());
                if ("LOCATE_SFTP".equals(pmType)) {
                    createOrobSftpIntegrationConfig(argJob);
                } else if ("LOCATE_HTTP".equals(pmType)) {
                    createOrobRestIntegrationConfig(argJob);
                } else {
                    LOG.error("Unable to determine the integration connection type of Locate integration for job {}. Skipping.", argJob.getId());
                }
                break;
            case "com.micros_retail.xcenter.fiscalization.nfe.NfePushDataTask":
                createNfeSystemSetting(argJob);
                break;
            case "com.micros_retail.xcenter.fiscalization.it.ItalyInvoiceExportDataTask":
                createItalyInvoiceSystemSetting(argJob);
                break;
            // Both OCDS task classes share one builder. For a given organization, the second of
            // the two jobs merges its interval property into the config the first one built.
            case "com.micros_retail.xcenter.ocds.ExecScheduledOcdsTask":
                createOcdsIntegrationConfig(argJob);
                break;
            case "com.micros_retail.xcenter.ocds.ExecOnDemandOcdsTask":
                createOcdsIntegrationConfig(argJob);
                break;
            case "com.micros_retail.xcenter.fiscalization.attachment.AttachmentExportDataTask":
                createAttachmentIntegrationConfig(argJob);
                break;
            case "com.micros_retail.xcenter.avatax.AvataxDataFetchTask":
                createAvalaraIntegrationConfig(argJob);
                break;
		}
	}

	/**
	 * Reads NUMBEROFLEVELSAVAILABLE and then LEVEL1CODE up to LEVELnCODE. Each code also gets an
	 * English translation derived from the code itself. Every LEVELiCODE up to the count must be
	 * present, since the code is lower-cased without a null check.
	 */
	private void convertMerchHierLevels(BeanXmlConfig argMerchLevels) {
	    LOG.debug("==========================================================================");
        LOG.debug("Merchandise Hierarchy Levels id: {} classname: {}", argMerchLevels.getId(), argMerchLevels.getClassName());
        argMerchLevels.getProperties().entrySet().forEach(e -> LOG.debug(e.getKey() + " : " + e.getValue()));

        // MapUtils.getIntValue yields 0 when the key is missing or not numeric, so a bean without
        // a count creates no levels at all.
        int noOfLevels = MapUtils.getIntValue(argMerchLevels.getProperties(), PropertyKeys.MerchHierLevels.NUMBEROFLEVELSAVAILABLE.name());
        if (noOfLevels <= 0) {
            // no merch levels are configured
            return;
        }

        List<String> levelCodes = new ArrayList<>();
        List<String> levelTranslations = new ArrayList<>();
        for (int i = 0; i < noOfLevels; i++) {
            long levelId = i + 1;
            String levelCode = MapUtils.getString(argMerchLevels.getProperties(), "LEVEL" + levelId + "CODE");
            levelCodes.add(levelCode);
            // always get the english
            levelTranslations.add(CaseUtils.toCamelCase(levelCode.toLowerCase(), true));
        }

        createMerchHierLevels(levelCodes, levelTranslations);

	}

	/**
	 * Builds one paused, pending PULL/CLOUD config for the task's ORGANIZATIONID. Its system part
	 * of the key is the task's ATTACHMENTTYPE value, and its only property is the start time in
	 * HH:mm from the trigger's cron expression, which must have numeric minute and hour fields.
	 */
	private void createAttachmentIntegrationConfig(IntegrationJobXmlConfig argJob) {
        IntegrationConfig config = new IntegrationConfig();
        config.setPrimaryKey(makeIntegrationConfigId(
                MapUtils.getIntValue(argJob.getTask().getProperties(), PropertyKeys.Integration.ORGANIZATIONID.name()),
                IntegrationConnectionType.PULL,
                IntegrationImplementationType.CLOUD,
                MapUtils.getString(argJob.getTask().getProperties(), PropertyKeys.Integration.ATTACHMENTTYPE.name())
                ));

        config.setStatus(IntegrationStatus.PENDING);
        config.setPauseIntegrationFlag(true);
        // No authentication mode is set for attachment configs.
        config.setAuthMode(null);

        List<IntegrationConfigProperty> props = new ArrayList<>();
        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.CRON_EXPRESSION, "STRING",
                getHHmm(MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.CRONEXPRESSION.name()))
                ));
        config.setProperties(props);

        config.setCreateDate(new Date());
        config.setCreateUserId(USER_ID);

        _integrationConfigs.add(config);
    }

	/**
	 * Creates one Avalara config per org listed in the company ids of the task.
	 */
	private void createAvalaraIntegrationConfig(IntegrationJobXmlConfig argJob) {

	    Map<String, Object> taskProperties = argJob.getTask().getProperties();

	    // COMPANYIDS holds comma-separated "org:company" pairs, for example "1:ABC,2:DEF" giving
	    // {1=ABC, 2=DEF}. A repeated organization keeps its last company id. Each entry must
	    // contain a colon and a numeric organization with no surrounding spaces, or the split or
	    // Long.parseLong throws.
	    String[] orgCompanyIds = MapUtils.getString(taskProperties, PropertyKeys.Integration.COMPANYIDS.name()).split(",");
	    Map<Long, String> orgCompanyIdMap = new HashMap<>();
	    for (String orgCompanyId : orgCompanyIds) {
	        String[] token = orgCompanyId.split(":");
	        orgCompanyIdMap.put(Long.parseLong(token[0]), token[1]);
	    }

	    // One config is built per distinct organization. All of them share the task's account,
	    // endpoint, paths, credentials and schedule, and differ only in organization and company
	    // id. HashMap iteration means the order in which they are added is not defined.
	    for (Long orgId : orgCompanyIdMap.keySet()) {
	        IntegrationConfig config = new IntegrationConfig();
	        config.setPrimaryKey(makeIntegrationConfigId(
	                orgId,
	                IntegrationConnectionType.REST,
	                IntegrationImplementationType.CLOUD,
	                IntegrationSystem.AVALARA.name()));

	        config.setStatus(IntegrationStatus.PENDING);
	        config.setAuthMode(IntegrationAuthMode.HTTP_BASIC);
	        config.setUserName(MapUtils.getString(taskProperties, PropertyKeys.Integration.USERNAME.name()));
	        // The PASSWORD property must be present, because its value is converted to a char
	        // array without a null check.
	        config.setPassword(MapUtils.getString(taskProperties, PropertyKeys.Integration.PASSWORD.name()).toCharArray());
	        config.setCreateDate(new Date());
	        config.setCreateUserId(USER_ID);

	        List<IntegrationConfigProperty> props = new ArrayList<>();
	        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.AVALARA_ACCOUNT_ID,
	                "STRING",
	                MapUtils.getString(taskProperties, PropertyKeys.Integration.ACCOUNTID.name())));

	        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.AVALARA_COMPANY_ID,
                    "STRING",
                    orgCompanyIdMap.get(orgId)));

	        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENDPOINT_URL, "STRING",
	                MapUtils.getString(taskProperties, PropertyKeys.Integration.ENDPOINTURL.name())));
	        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.SERVICE_PATH_PREFIX, "STRING",
	                MapUtils.getString(taskProperties, PropertyKeys.Integration.SERVICEPATHPREFIX.name())));
	        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.AVALARA_PING_SERVICE_PATH, "STRING",
	                MapUtils.getString(taskProperties, PropertyKeys.Integration.PINGPATHPREFIX.name())));

	        String cronExpr = MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.CRONEXPRESSION.name());
	        String repeatInterval = MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.REPEATINTERVAL.name());
	        // The cron expression takes priority over the repeat interval. A cron that is neither
	        // a day-of-month nor a start-time schedule yields null, and the schedule type property
	        // is then stored with a null value.
	        String scheduleType = determineScheduleType(cronExpr, repeatInterval);
	        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.FETCH_TAX_SCHEDULE_TYPE, "STRING", scheduleType));

	        // Only a day-of-month schedule stores the day, taken as the raw fourth cron field; for
	        // "0 0 3 15 * ?" it is "15".
	        if ("DAY_OF_MONTH".equals(scheduleType)) {
	            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.FETCH_TAX_SCHEDULE_DAY, "STRING", getDayOfMonth(cronExpr)));
	        }

            // Day-of-month and start-time schedules both store the cron time as HH:mm, so "0 0 3
            // 15 * ?" gives "03:00". A repeat interval is stored in whole minutes, and a null
            // schedule type stores no schedule value.
            if ("DAY_OF_MONTH".equals(scheduleType) || "START_TIME".equals(scheduleType)) {
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.AVALARA_FETCH_TAX_SCHEDULE, "STRING", getHHmm(cronExpr)));
            } else if ("REPEAT_INTERVAL".equals(scheduleType)) {
                // scheduler interval in mins
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.AVALARA_FETCH_TAX_SCHEDULE, "STRING", getIntervalInMins(repeatInterval)));
            }

	        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.AVALARA_EOD_OR_IMMEDIATE, "STRING",
	                MapUtils.getString(taskProperties, PropertyKeys.Integration.DOWNLOADTIME.name())));

	        // A missing or false DELTA property stores FULL; only an explicit true stores DELTA.
	        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.AVALARA_FULL_OR_DELTA, "STRING",
	                        MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.DELTA.name()) ?
	                                "DELTA" : "FULL"));

	        config.setProperties(props);

	        _integrationConfigs.add(config);
	    }
	}

	/**
	 * Broadcasters whose class maps to no BroadcasterType are logged and skipped. The config key
	 * is the service id plus ORGID, and ORGID becomes 0 when absent. Timeouts, sleep, polling,
	 * thread count and batch size also default to 0 when absent, and every converted broadcaster
	 * starts disabled.
	 */
	private void createBroadcasterConfig(BroadcasterXmlConfig argBroadcaster) {
		BroadcasterType broadcasterType = determineBroadcasterType(argBroadcaster);
		if (broadcasterType == null) {
		    LOG.error("Skip an unknown broadcaster {} of class {}", argBroadcaster.getId(), argBroadcaster.getClassName());
		    return;
		}

		BroadcasterConfigId id = new BroadcasterConfigId();
		Map<String, Object> properties = argBroadcaster.getProperties();
		id.setServiceId(MapUtils.getString(properties, PropertyKeys.Broadcaster.BROADCASTERSERVICEID.name()));
		id.setOrganizationId(MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.ORGID.name()));

		BroadcasterConfig config = new BroadcasterConfig();
		config.setPrimaryKey(id);
		config.setType(broadcasterType);
		config.setConnectTimeout(MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.CONNECTTIMEOUT.name()));
		config.setRequestTimeout(MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.REQUESTTIMEOUT.name()));
		config.setUseCompressionFlag(MapUtils.getBooleanValue(properties, PropertyKeys.Broadcaster.USECOMPRESSIONFLAG.name()));
		config.setRetrySleepMillis(MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.RETRYSLEEPMILLIS.name()));
		config.setPollingIntMillis(MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.POLLINGINTERVALMILLIS.name()));
		config.setThreadCount(MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.THREADCOUNT.name()));
		config.setBatchSize(MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.WORKQUEUEBATCHREADSIZE.name()));
		config.setEndpointUrl(MapUtils.getString(properties, PropertyKeys.Broadcaster.ENDPOINTADDRESS.name()));
		config.setEnabled(false);
		config.setCreateDate(new Date());
		config.setCreateUserId(USER_ID);

		switch (broadcasterType) {
			case RELATE:
			    // A RELATE broadcaster gets ORCE_CUSTOM only when both the encrypted user name and
			    // the encrypted password keys exist; with either one missing it gets OAUTH2. XBR
			    // gets its own custom mode, and every other type gets HTTP_BASIC.
			    if (properties.containsKey(PropertyKeys.Broadcaster.ENCRYPTEDUSERNAME.name()) &&
			            properties.containsKey(PropertyKeys.Broadcaster.ENCRYPTEDPASSWORD.name())) {
			        config.setAuthMode(BroadcasterAuthMode.ORCE_CUSTOM);
			    } else {
			        config.setAuthMode(BroadcasterAuthMode.OAUTH2);
			    }

				config.setRelateOrgCode(MapUtils.getString(properties, PropertyKeys.Broadcaster.RELATEORGCODE.name()));
				break;

			case XBR:
				config.setAuthMode(BroadcasterAuthMode.ORXBR_CUSTOM);
				break;

			default:
				config.setAuthMode(BroadcasterAuthMode.HTTP_BASIC);
				break;
		}

		// Credentials are copied for any broadcaster type that has the keys, so a RELATE
		// broadcaster with only a user name still keeps that user name under OAUTH2.
		if (properties.containsKey(PropertyKeys.Broadcaster.ENCRYPTEDUSERNAME.name())) {
			config.setUserName(MapUtils.getString(properties, PropertyKeys.Broadcaster.ENCRYPTEDUSERNAME.name()));
		}
		if (properties.containsKey(PropertyKeys.Broadcaster.ENCRYPTEDPASSWORD.name())) {
		    config.setPassword(MapUtils.getString(properties, PropertyKeys.Broadcaster.ENCRYPTEDPASSWORD.name()).toCharArray());
		}

		// RELATE broadcasters never get transaction type filters set, even if their bean lists
		// filters; all other types get the computed set, which may be empty.
		if (BroadcasterType.RELATE != broadcasterType) {
		    config.setTransTypesToFilter(getBroadcasterFilters(argBroadcaster));
		}
		// Has side effects: it may append new BroadcasterOptionDAOs to _broadcasterOptions, so the
		// same xpaths on later broadcasters of the same organization reuse the ids assigned here.
		config.setModificationOptions(getBroadcasterModifierOptions(argBroadcaster));
		_broadcasterConfigs.add(config);
	}

	/**
	 * Produces two settings: the export switched off ("false") and the job start time in HH:mm
	 * from the trigger's cron. The cron must have numeric minute and hour fields, or getHHmm
	 * throws.
	 */
	private void createItalyInvoiceSystemSetting(IntegrationJobXmlConfig argJob) {
        XadminConfigSetting config = new XadminConfigSetting();
        config.setConfigId("ItalyInvoiceExportEnabled");
        config.setConfigValue("false");
        config.setUpdateDate(new Date());
        config.setUpdateUserId(USER_ID);
        _xadminConfigSettings.add(config);

        config = new XadminConfigSetting();
        config.setConfigId("ItalyInvoiceExportJobStartTime");
        config.setConfigValue(getHHmm(MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.CRONEXPRESSION.name())));
        config.setUpdateDate(new Date());
        config.setUpdateUserId(USER_ID);
        _xadminConfigSettings.add(config);
	}

	/**
	 * Creates one MerchHierarchyLevelDAO and one DEFAULT-locale DatabaseTranslationDAO for each
	 * organization and level, all marked INSERT_ONLY. Two organizations with the four default
	 * levels give 8 levels and 8 translations, and an empty organization set gives none. The
	 * translation list must be at least as long as the code list, since both are read with the
	 * same index.
	 */
	private void createMerchHierLevels(List<String> argLevelCodes, List<String> argLevelTranslations) {
	    int noOfLevels = argLevelCodes.size();

	    _organizationIds.forEach(orgId -> {
	        for (int i = 0; i < noOfLevels; i++) {
                long levelId = i + 1;
                // The description doubles as the translation key, which links level n to its
                // translation; for level 3 both are "+MERCHLEVEL3".
                String description = "+MERCHLEVEL" + levelId;

                MerchHierarchyLevelDAO merchLevel = DataModelFactory.getDaoForDaoName("MerchHierarchyLevel");
                merchLevel.setObjectState(DaoState.INSERT_ONLY.intVal());
                merchLevel.setOrganizationId(orgId);
                merchLevel.setLevelId(levelId);
                merchLevel.setLevelCode(argLevelCodes.get(i));
                merchLevel.setDescription(description);
                merchLevel.setCreateDate(new Date());
                merchLevel.setCreateUserId(USER_ID);
                _merchLevels.add(merchLevel);

                DatabaseTranslationDAO translation = DataModelFactory.getDaoForDaoName("DatabaseTranslation");
                translation.setObjectState(DaoState.INSERT_ONLY.intVal());
                translation.setOrganizationId(orgId);
                translation.setLocale("DEFAULT");
                translation.setTranslationKey(description);
                translation.setTranslation(argLevelTranslations.get(i));
                translation.setCreateDate(new Date());
                translation.setCreateUserId(USER_ID);
                _translations.add(translation);
            }
	    });
	}

	/**
	 * Produces two settings: the export switched off ("false") and the job start time in HH:mm
	 * from the trigger's cron.
	 */
	private void createNfeSystemSetting(IntegrationJobXmlConfig argJob) {
        XadminConfigSetting config = new XadminConfigSetting();
        config.setConfigId("BrNFEExportEnabled");
        config.setConfigValue("false");
        config.setUpdateDate(new Date());
        config.setUpdateUserId(USER_ID);
        _xadminConfigSettings.add(config);

        config = new XadminConfigSetting();
        config.setConfigId("BrNFEExportJobStartTime");
        config.setConfigValue(getHHmm(MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.CRONEXPRESSION.name())));
        config.setUpdateDate(new Date());
        config.setUpdateUserId(USER_ID);
        _xadminConfigSettings.add(config);
	}

	/**
	 * CHAINIDS holds comma-separated "org:chain" pairs that are grouped per organization in input
	 * order. For example, "1:10,1:11,2:20" gives {1=[10, 11], 2=[20]}, so organization 1's
	 * ORG_CODE becomes "10,11". Each entry needs a colon and numeric parts, or parsing throws.
	 */
	private void createOcdsIntegrationConfig(IntegrationJobXmlConfig argJob) {

	    MultiValueMap<Long, Integer> map = new LinkedMultiValueMap<>();
	    Map<String, Object> taskProperties = argJob.getTask().getProperties();

	    String[] orgChainIds = MapUtils.getString(taskProperties, PropertyKeys.Integration.CHAINIDS.name()).split(",");
        for (String orgChainId : orgChainIds) {
            String[] token = orgChainId.split(":");
            map.add(Long.parseLong(token[0]), Integer.parseInt(token[1]));
        }

        for (Long orgId : map.keySet()) {

            IntegrationConfigId configId = makeIntegrationConfigId(
                    orgId,
                    IntegrationConnectionType.REST,
                    IntegrationImplementationType.CLOUD,
                    IntegrationSystem.OCDS.name());

            // Finds a config with an equal key that an earlier OCDS job built in this conversion.
            // This is how a scheduled job and an on-demand job end up as one config per
            // organization.
            IntegrationConfig config = _integrationConfigs.stream()
                    .filter(c -> c.getPrimaryKey().equals(configId))
                    .findAny().orElse(null);
            List<IntegrationConfigProperty> props = new ArrayList<>();
            if (config == null) {

                config = new IntegrationConfig();
                config.setPrimaryKey(configId);
                config.setStatus(IntegrationStatus.PENDING);
                config.setAuthMode(IntegrationAuthMode.HTTP_BASIC);
                config.setUserName(MapUtils.getString(taskProperties, PropertyKeys.Integration.USERNAME.name()));
                // The PASSWORD property must be present when a new config is built, because it is
                // converted without a null check.
                config.setPassword(MapUtils.getString(taskProperties, PropertyKeys.Integration.PASSWORD.name()).toCharArray());
                config.setCreateDate(new Date());
                config.setCreateUserId(USER_ID);

                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ORG_CODE, "STRING", map.get(orgId).stream().map(i -> i.toString()).collect(Collectors.joining(","))));

                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENDPOINT_URL,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.ENDPOINTURL.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.SERVICE_PATH_PREFIX,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.SERVICEPATHPREFIX.name())));

                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_RETAIL_LOCATION,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.RETAILLOCATIONACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_ORG_HIERARCHY,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.ORGHIERARCHYACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_MERCH_HIERARCHY,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.MERCHHIERARCHYACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_DIMENSION_TYPE,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.DIMENSIONTYPEACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_DIMENSION_VALUE,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.DIMENSIONVALUEACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_ITEM,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.ITEMACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_ENTERPRISE_ITEM,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.ENTERPRISEITEMACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_RELATED_ITEM,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.RELATEDITEMACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_ENTERPRISE_ITEM_LOC,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.ENTERPRISEITEMLOCACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_ITEM_LOC,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.ITEMLOCACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_ITEM_UPC,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.ITEMUPCACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_PRICE,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.PRICEACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_REGULAR_PRICE_CHANGE,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.REGULARPRICECHANGEACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_CLEARANCE_PRICE_CHANGE,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.CLEARANCEPRICECHANGEACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_PROMOTION,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.PROMOTIONACTIVE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENABLE_VAT,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.VATACTIVE.name())));

                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_DATA_PROTECT_OFFSET_SEC,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.OFFSET.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_RECORDS_PER_REQUEST_LIMIT,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.REQUESTLIMIT.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_TILL_ACCOUNTABILITY,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.TILLACCOUNTABILITY.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_DEFAULT_LOCALE,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.LOCALE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_TAX_GROUP_ID,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.TAXGROUPID.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_JOB_HIST_DATA_RETENTION,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.JOBHISTORY.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_INCLUDE_VAT,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.INCLUDEVAT.name())));

                // Stored as false whatever the task properties say.
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_PUB_TO_STORE_COLLECTION,
                        "BOOLEAN", false));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_VAT_ROUNDING_AT_TRANS_LVL,
                        "BOOLEAN", MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.VATROUNDINGATTRANSLEVEL.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_VAT_ROUNDING_CODE,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.VATROUNDINGCODE.name())));
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_VAT_ROUNDING_DIGITS,
                        "STRING", MapUtils.getString(taskProperties, PropertyKeys.Integration.VATROUNDINGDIGITS.name())));

            } else {
                // Removing the existing config and adding it back after the new interval property
                // moves it to the end of the list. Only the earlier job's settings are kept; this
                // job contributes nothing but its interval.
                _integrationConfigs.remove(config);
                props.addAll(config.getProperties());
            }

            // Each OCDS task class adds its own interval property in whole minutes, so a merged
            // config carries both the on-demand and the scheduled interval.
            if (argJob.getTask().getClassName().equals("com.micros_retail.xcenter.ocds.ExecOnDemandOcdsTask")) {
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_ON_DEMAND_JOB_INTERVAL,
                        "STRING", getIntervalInMins(MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.REPEATINTERVAL.name()))));
            } else if (argJob.getTask().getClassName().equals("com.micros_retail.xcenter.ocds.ExecScheduledOcdsTask")) {
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.OCDS_SCHEDULED_JOB_INTERVAL,
                        "STRING", getIntervalInMins(MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.REPEATINTERVAL.name()))));
            }
            config.setProperties(props);

            _integrationConfigs.add(config);
        }
	}

	/**
	 * Shared base for ORCE configs: a pending REST/CLOUD key for the given organization.
	 * FILE_POLL_DELAY is copied from the trigger's REPEATINTERVAL unchanged, and ORG_CODE is the
	 * organization's external system code. Callers adjust the key type and auth mode afterwards.
	 */
	private IntegrationConfig createOrceIntegrationConfig(IntegrationJobXmlConfig argJob, long argOrgId, String argExternalSystemCd) {
        IntegrationConfig config = new IntegrationConfig();
        config.setPrimaryKey(makeIntegrationConfigId(
                argOrgId,
                IntegrationConnectionType.REST,
                IntegrationImplementationType.CLOUD,
                IntegrationSystem.ORCE.name()));

        config.setStatus(IntegrationStatus.PENDING);

        config.setCreateDate(new Date());
        config.setCreateUserId(USER_ID);

        List<IntegrationConfigProperty> props = new ArrayList<>();
        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.FILE_POLL_DELAY, "STRING",
                MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.REPEATINTERVAL.name())));
        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ORG_CODE, "STRING", argExternalSystemCd));
        config.setProperties(props);
        return config;
    }

    /**
     * Builds one config per organization listed under ORCE in _externalSystemMap. With no ORCE
     * rows, nothing is created and nothing is logged.
     */
    private void createOrceRestIntegrationConfig(IntegrationJobXmlConfig argJob) {
        Map<Long, String> orceSystemMap = null;
        if ((orceSystemMap = _externalSystemMap.get(IntegrationSystem.ORCE.name())) != null) {
            orceSystemMap.entrySet().forEach(e -> createOrceRestIntegrationConfig(argJob, e.getKey(), e.getValue()));
        }
    }

	private void createOrceRestIntegrationConfig(IntegrationJobXmlConfig argJob, long argOrgId, String argExternalSystemCd) {
        IntegrationConfig config = createOrceIntegrationConfig(argJob, argOrgId, argExternalSystemCd);

        List<IntegrationConfigProperty> props = new ArrayList<>();
        // Sets the same REST/CLOUD key parts the base method already set. The key can still be
        // changed here because the config is not yet in _integrationConfigs.
        config.getPrimaryKey().setType(IntegrationConnectionType.REST);
        config.getPrimaryKey().setImplementationType(IntegrationImplementationType.CLOUD);
        config.setAuthMode(IntegrationAuthMode.OAUTH2);
        // Starts from the base properties (poll delay and org code) so the endpoint and working
        // directory are appended after them.
        props.addAll(config.getProperties());

        Map<String, Object> taskProperties = argJob.getTask().getProperties();
        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENDPOINT_URL, "STRING",
                MapUtils.getString(taskProperties, PropertyKeys.Integration.ENDPOINTURL.name())));
        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.WORKING_DIRECTORY, "STRING",
                MapUtils.getString(taskProperties, PropertyKeys.Integration.WORKINGDIR.name())));

        config.setProperties(props);

        _integrationConfigs.add(config);
	}

    /**
     * As with the REST variant, only organizations present under ORCE in _externalSystemMap get a
     * config.
     */
    private void createOrceSftpIntegrationConfig(IntegrationJobXmlConfig argJob) {
        Map<Long, String> orceSystemMap = null;
        if ((orceSystemMap = _externalSystemMap.get(IntegrationSystem.ORCE.name())) != null) {
            orceSystemMap.entrySet().forEach(e -> createOrceSftpIntegrationConfig(argJob, e.getKey(), e.getValue()));
        }
    }

    private void createOrceSftpIntegrationConfig(IntegrationJobXmlConfig argJob, long argOrgId, String argExternalSystemCd) {
        IntegrationConfig config = createOrceIntegrationConfig(argJob, argOrgId, argExternalSystemCd);
        // Switches the key to SFTP/ON_PREMISES before the config is added, so it cannot clash with
        // a REST config for the same organization.
        config.getPrimaryKey().setType(IntegrationConnectionType.SFTP);
        config.getPrimaryKey().setImplementationType(IntegrationImplementationType.ON_PREMISES);

        Map<String, Object> taskProperties = argJob.getTask().getProperties();
        config.setAuthMode(IntegrationAuthMode.USERNAME_PWD);
        config.setUserName(MapUtils.getString(taskProperties, PropertyKeys.Integration.USERNAME.name()));
        config.setPassword(MapUtils.getString(taskProperties, PropertyKeys.Integration.PASSWORD.name()).toCharArray());
        config.setCreateDate(new Date());
        config.setCreateUserId(USER_ID);

        List<IntegrationConfigProperty> props = new ArrayList<>();
        props.addAll(config.getProperties());
        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.HOSTNAME, "STRING",
                MapUtils.getString(taskProperties, PropertyKeys.Integration.HOST.name())));
        props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.WORKING_DIRECTORY, "STRING",
                MapUtils.getString(taskProperties, PropertyKeys.Integration.WORKINGDIR.name())));

        config.setProperties(props);

        _integrationConfigs.add(config);
    }

	/**
	 * The job's FILETYPE decides which group is produced: PRODUCT gives the push-items properties
	 * and PRODUCT_LOCATION gives the push-inventory properties; any other value gives an empty
	 * list. For a day-of-month schedule only the schedule type is stored, with no schedule value.
	 * Example: cron "0 30 2 * * ?" is START_TIME with schedule "02:30".
	 */
	private List<IntegrationConfigProperty> createOrobIntegrationConfigProperties(IntegrationJobXmlConfig argJob) {
	    List<IntegrationConfigProperty> props = new ArrayList<>();
        if ("PRODUCT".equals(MapUtils.getString(argJob.getTask().getProperties(), PropertyKeys.Integration.FILETYPE.name()))) {
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_ITEMS, "BOOLEAN", true));
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_ITEMS_DAYS_BACK, "STRING",
                    MapUtils.getString(argJob.getTask().getProperties(), PropertyKeys.Integration.DAYSBACK.name())));
            String cronExpr = MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.CRONEXPRESSION.name());
            String repeatInterval = MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.REPEATINTERVAL.name());
            String scheduleType = determineScheduleType(cronExpr, repeatInterval);
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_ITEMS_SCHEDULE_TYPE, "STRING", scheduleType));
            if ("START_TIME".equals(scheduleType)) {
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_ITEMS_SCHEDULE, "STRING", getHHmm(cronExpr)));
            } else if ("REPEAT_INTERVAL".equals(scheduleType)) {
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_ITEMS_SCHEDULE, "STRING", getIntervalInMins(repeatInterval)));
            }

        } else if ("PRODUCT_LOCATION".equals(MapUtils.getString(argJob.getTask().getProperties(), PropertyKeys.Integration.FILETYPE.name()))) {
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_INVENTORY, "BOOLEAN", true));
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_INVENTORY_DAYS_BACK, "STRING",
                    MapUtils.getString(argJob.getTask().getProperties(), PropertyKeys.Integration.DAYSBACK.name())));
            String cronExpr = MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.CRONEXPRESSION.name());
            String repeatInterval = MapUtils.getString(argJob.getTrigger().getProperties(), PropertyKeys.Integration.REPEATINTERVAL.name());
            String scheduleType = determineScheduleType(cronExpr, repeatInterval);
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_INVENTORY_SCHEDULE_TYPE, "STRING", scheduleType));
            if ("START_TIME".equals(scheduleType)) {
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_INVENTORY_SCHEDULE, "STRING", getHHmm(cronExpr)));
            } else if ("REPEAT_INTERVAL".equals(scheduleType)) {
                props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.PUSH_INVENTORY_SCHEDULE, "STRING", getIntervalInMins(repeatInterval)));
            }

        }

        return props;
	}

    private void createOrobRestIntegrationConfig(IntegrationJobXmlConfig argJob) {

        List<IntegrationConfigProperty> props = new ArrayList<>();
        Map<String, Object> taskProperties = argJob.getTask().getProperties();
        // ORGANIZATIONID is read as an int and defaults to 0 when absent.
        long orgId = MapUtils.getIntValue(taskProperties, PropertyKeys.Integration.ORGANIZATIONID.name());

        IntegrationConfigId configId;

        // The OAUTH2 flag selects a CLOUD or an ON_PREMISES key, so the flag also decides which
        // existing config a later job merges into.
        if (MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.OAUTH2.name())) {
            configId = makeIntegrationConfigId(
                    orgId,
                    IntegrationConnectionType.REST,
                    IntegrationImplementationType.CLOUD,
                    IntegrationSystem.OROB.name());
        } else {
            configId = makeIntegrationConfigId(
                    orgId,
                    IntegrationConnectionType.REST,
                    IntegrationImplementationType.ON_PREMISES,
                    IntegrationSystem.OROB.name());
        }

        // A PRODUCT job and a PRODUCT_LOCATION job for the same organization and key share one
        // config. The first job decides auth, endpoint, org code, timeouts and compression, and
        // the second only appends its push properties.
        IntegrationConfig config = _integrationConfigs.stream()
                .filter(c -> c.getPrimaryKey().equals(configId))
                .findAny().orElse(null);

        if (config == null) {

            config = new IntegrationConfig();
            config.setPrimaryKey(configId);
            config.setStatus(IntegrationStatus.PENDING);
            config.setCreateDate(new Date());
            config.setCreateUserId(USER_ID);

            if (MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.OAUTH2.name())) {
                config.setAuthMode(IntegrationAuthMode.OAUTH2);
            } else {
                config.setAuthMode(IntegrationAuthMode.HTTP_BASIC);
                config.setUserName(MapUtils.getString(taskProperties, PropertyKeys.Integration.USERNAME.name()));
                config.setPassword(MapUtils.getString(taskProperties, PropertyKeys.Integration.PASSWORD.name()).toCharArray());
            }

            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ENDPOINT_URL, "STRING",
                    MapUtils.getString(taskProperties, PropertyKeys.Integration.ENDPOINTURL.name())));

            Map<Long, String> orobSystemMap = _externalSystemMap.get(IntegrationSystem.OROB.name());
            // The organization's external OROB code is used when one exists; otherwise the
            // organization id itself is written as the org code, so organization 5 with no mapping
            // gives "5".
            String externalOrgCode = orobSystemMap == null ? null : orobSystemMap.get(orgId);

            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ORG_CODE, "STRING",
                    externalOrgCode != null ? externalOrgCode : Long.toString(orgId)));
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.TIMEOUT_READ, "STRING",
                            MapUtils.getString(taskProperties, PropertyKeys.Integration.READTIMEOUT.name())));
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.TIMEOUT_CONNECT, "STRING",
                    MapUtils.getString(taskProperties, PropertyKeys.Integration.CONNECTTIMEOUT.name())));
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.COMPRESS, "BOOLEAN",
                    MapUtils.getBooleanValue(taskProperties, PropertyKeys.Integration.COMPRESS.name())));

        } else {
            // Removing the config and re-adding it at the end keeps a single entry per key while
            // its properties grow.
            _integrationConfigs.remove(config);
            props.addAll(config.getProperties());
        }

        props.addAll(createOrobIntegrationConfigProperties(argJob));

        config.setProperties(props);
        _integrationConfigs.add(config);
    }

    private void createOrobSftpIntegrationConfig(IntegrationJobXmlConfig argJob) {

        List<IntegrationConfigProperty> props = new ArrayList<>();
        Map<String, Object> taskProperties = argJob.getTask().getProperties();
        // ORGANIZATIONID defaults to 0 when absent.
        long orgId = MapUtils.getIntValue(taskProperties, PropertyKeys.Integration.ORGANIZATIONID.name());

        IntegrationConfigId configId = makeIntegrationConfigId(
                orgId,
                IntegrationConnectionType.SFTP,
                IntegrationImplementationType.ON_PREMISES,
                IntegrationSystem.OROB.name());

        // Merges with an SFTP config built by an earlier Locate job for the same organization, so
        // item and inventory pushes end up in one config.
        IntegrationConfig config = _integrationConfigs.stream()
                .filter(c -> c.getPrimaryKey().equals(configId))
                .findAny().orElse(null);
        if (config == null) {

            config = new IntegrationConfig();
            config.setPrimaryKey(configId);
            config.setAuthMode(IntegrationAuthMode.USERNAME_PWD);
            config.setUserName(MapUtils.getString(taskProperties, PropertyKeys.Integration.USERNAME.name()));
            config.setPassword(MapUtils.getString(taskProperties, PropertyKeys.Integration.PASSWORD.name()).toCharArray());
            config.setStatus(IntegrationStatus.PENDING);
            config.setCreateDate(new Date());
            config.setCreateUserId(USER_ID);

            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.HOSTNAME, "STRING",
                    MapUtils.getString(taskProperties, PropertyKeys.Integration.HOST.name())));
            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.WORKING_DIRECTORY, "STRING",
                    MapUtils.getString(taskProperties, PropertyKeys.Integration.WORKINGDIR.name())));

            Map<Long, String> orobSystemMap = _externalSystemMap.get(IntegrationSystem.OROB.name());
            String externalOrgCode = orobSystemMap == null ? null : orobSystemMap.get(orgId);

            props.add(makeIntegrationConfigProperty(IntegrationConfigProperties.ORG_CODE, "STRING",
                    externalOrgCode != null ? externalOrgCode : Long.toString(orgId)));
        } else {
            // Credentials, host and working directory from the first job are kept; this job only
            // adds its push properties.
            _integrationConfigs.remove(config);
            props.addAll(config.getProperties());
        }

        props.addAll(createOrobIntegrationConfigProperties(argJob));

        config.setProperties(props);
        _integrationConfigs.add(config);
    }

    /**
     * Matches on the end of the class name, in this order. For a GenericPoslogObjBroadcaster the
     * endpoint check comes first, so any version whose ENDPOINTADDRESS ends with
     * rtlog-generator/service becomes RESA. Such a broadcaster must have ENDPOINTADDRESS set,
     * since it is read without a null check. An object broadcaster with an unlisted version, or
     * any other class, returns null and is skipped by the caller.
     */
    private BroadcasterType determineBroadcasterType(BroadcasterXmlConfig argBroadcaster) {
	    String className = argBroadcaster.getClassName();
	    if (className.endsWith("RelateBroadcaster")) {
	        return BroadcasterType.RELATE;
	    }
		if (className.endsWith("XBRBroadcaster")) {
			return BroadcasterType.XBR;
		}
		if (className.endsWith("v1.GenericPoslogStrBroadcaster")) {
			return BroadcasterType.GENERICSTR_V1;
		}
		if (className.endsWith("GenericPoslogObjBroadcaster")) {
		    if (MapUtils.getString(argBroadcaster.getProperties(), PropertyKeys.Broadcaster.ENDPOINTADDRESS.name()).endsWith("rtlog-generator/service")) {
		        return BroadcasterType.RESA;
		    }
			if (className.endsWith("v21.GenericPoslogObjBroadcaster")) {
				return BroadcasterType.GENERICOBJ_V21;
			}
			if (className.endsWith("v4.GenericPoslogObjBroadcaster")) {
                return BroadcasterType.GENERICOBJ_V4;
            }
			if (className.endsWith("v3.GenericPoslogObjBroadcaster")) {
                return BroadcasterType.GENERICOBJ_V3;
            }
			if (className.endsWith("v18.GenericPoslogObjBroadcaster")) {
                return BroadcasterType.GENERICOBJ_V18;
            }
			if (className.endsWith("v19.GenericPoslogObjBroadcaster")) {
                return BroadcasterType.GENERICOBJ_V19;
            }
			if (className.endsWith("v20.GenericPoslogObjBroadcaster")) {
                return BroadcasterType.GENERICOBJ_V20;
            }
		}
		return null;
	}


	/**
	 * Mirrors the dispatch in convertIntegrationJob. Both ORCE task classes give ORCE and both
	 * OCDS classes give OCDS. Attachment export returns the task's ATTACHMENTTYPE value, and any
	 * other class returns null.
	 */
	private String determineIntegrationSystem(IntegrationJobXmlConfig argConfig) {
        switch (argConfig.getTask().getClassName()) {
            case "com.micros_retail.xcenter.relate.RelateSftpPollTask":
            case "com.micros_retail.xcenter.relate.RelateFTSPollTask":
                return IntegrationSystem.ORCE.name();
            case "com.micros_retail.xcenter.locate.LocatePushDataTask":
                return IntegrationSystem.OROB.name();
            case "com.micros_retail.xcenter.fiscalization.nfe.NfePushDataTask":
                return IntegrationSystem.NFE.name();
            case "com.micros_retail.xcenter.fiscalization.it.ItalyInvoiceExportDataTask":
                return IntegrationSystem.ITALY.name();
            case "com.micros_retail.xcenter.ocds.ExecScheduledOcdsTask":
            case "com.micros_retail.xcenter.ocds.ExecOnDemandOcdsTask":
                return IntegrationSystem.OCDS.name();
            case "com.micros_retail.xcenter.avatax.AvataxDataFetchTask":
                return IntegrationSystem.AVALARA.name();
            case "com.micros_retail.xcenter.fiscalization.attachment.AttachmentExportDataTask":
                return MapUtils.getString(argConfig.getTask().getProperties(), PropertyKeys.Integration.ATTACHMENTTYPE.name());
    	 }
        return null;
	}

	/**
	 * Reads a seconds-first cron split on single spaces: field 3 is the day of month and field 2
	 * is the hour. "0 0 3 15 * ?" gives DAY_OF_MONTH, "0 30 2 * * ?" gives START_TIME, and "0 0/5
	 * * * * ?" gives null even when a repeat interval exists. A repeat interval counts only when
	 * there is no cron, and a cron with fewer than four fields throws.
	 */
	private String determineScheduleType(String argCronExpression, String argRepeatInterval) {
	    if (argCronExpression != null) {
	        String[] tokens = argCronExpression.trim().split(" ");
	        if (isDayOfMonth(tokens[3])) {
	            return "DAY_OF_MONTH";
	        } else if (isHour(tokens[2])) {
	            return "START_TIME";
	        }
	    } else if (argRepeatInterval != null) {
	        return "REPEAT_INTERVAL";
	    }
	    return null;
	}

	/**
	 * The result is the union over all filters, kept sorted. An inclusive filter adds every known
	 * transaction type code not in its list; with known codes {A, B, C} and an inclusive list [A],
	 * it adds {B, C}. An exclusive filter adds its listed codes as they are. Unknown filter
	 * classes are logged and skipped, and a broadcaster without filters gets an empty set.
	 */
	private SortedSet<String> getBroadcasterFilters(BroadcasterXmlConfig argBroadcaster) {
	    SortedSet<String> transTypesToFilter = new TreeSet<>();
	    if (argBroadcaster.getFilters() == null) {
	        return transTypesToFilter;
        }

	    Set<String> transTypes = Arrays.stream(TransactionType.getInstances()).map(t -> t.getCode()).collect(Collectors.toUnmodifiableSet());

	    for (BeanXmlConfig filter : argBroadcaster.getFilters()) {
	        switch (filter.getClassName()) {
	            case "com.micros_retail.xcenter.broadcast.filters.TransactionTypeInclusiveFilter":
	                transTypesToFilter.addAll(Sets.difference(transTypes, filter.getArgValues()));
	                break;
	            case "com.micros_retail.xcenter.broadcast.filters.TransactionTypeExclusiveFilter":
	                transTypesToFilter.addAll(filter.getArgValues());
	                break;
	            default:
	                LOG.error("Skip an unknown filter of class {} for broadcaster: {} filter: {}", filter.getClassName(),
	                        argBroadcaster.getId(), filter.getId());
	                break;
	        }
	    }
	    return transTypesToFilter;
	}


	/**
	 * Maps each xpath of the XMLNodeContentRemover modifiers to an option id. The three card
	 * xpaths use their fixed negative ids, and other xpaths reuse the id already assigned to the
	 * same organization in this conversion. Any remaining xpath gets a new INSERT_ONLY option DAO.
	 * Other modifier classes are logged and skipped.
	 */
	private SortedSet<Long> getBroadcasterModifierOptions(BroadcasterXmlConfig argBroadcaster) {
	    SortedSet<Long> options = new TreeSet<>();
	    if (argBroadcaster.getModifiers() == null) {
	        return options;
        }
	    Map<String, Object> properties = argBroadcaster.getProperties();
	    // Holds only options of this broadcaster's ORGID. Each organization and xpath pair gets at
	    // most one option, so toMap never meets a duplicate key.
	    Map<String, Long> orgOptions = _broadcasterOptions.stream()
	            .filter(o -> o.getOrganizationId() == MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.ORGID.name()))
	            .collect(Collectors.toMap(o -> o.getXpath(), o -> o.getOptionId()));

	    for (BeanXmlConfig mod : argBroadcaster.getModifiers()) {
            if (!mod.getClassName().equals("com.micros_retail.xcenter.broadcast.modifiers.XMLNodeContentRemover")) {
                LOG.error("Skip an unknown modifier of class {} for broadcaster: {} modifier: {}", mod.getClassName(),
                        argBroadcaster.getId(), mod.getId());
                continue;
            }

            for (String xpath : mod.getArgValues()) {
                if (PCI_BROADCASTER_OPTIONS.containsKey(xpath)) {
                    options.add(PCI_BROADCASTER_OPTIONS.get(xpath));
                } else if (orgOptions.containsKey(xpath)) {
                    options.add(orgOptions.get(xpath));
                } else {
                    BroadcasterOptionDAO dao = DataModelFactory.getDaoForDaoName("BroadcasterOption");
                    dao.setObjectState(DaoState.INSERT_ONLY.intVal());
                    dao.setOrganizationId((long) MapUtils.getIntValue(properties, PropertyKeys.Broadcaster.ORGID.name()));
                    dao.setXpath(xpath);

                    // Ids are global rather than per organization. Example: organization 1
                    // removing X and Y gets ids 1 and 2, and organization 2 then removing X gets a
                    // new option with id 3.
                    long optionId = _broadcasterOptions.size() + 1;

                    dao.setOptionId(optionId);
                    dao.setTranslationKey("+BROADCASTER_OPTION_" + optionId);
                    dao.setDefaultTranslation("Remove path " + xpath);

                    dao.setCreateDate(new Date());
                    dao.setCreateUserId(USER_ID);

                    _broadcasterOptions.add(dao);
                    // Recorded at once so a second occurrence of the same xpath, in this modifier
                    // or a later one on this broadcaster, reuses the id.
                    orgOptions.put(xpath, optionId);

                    options.add(optionId);
                }
            }
        }
	    return options;
	}

    /**
     * Returns the raw fourth space-separated field of the cron, which is the day of month; "0 0 3
     * 15 * ?" gives "15".
     */
    private String getDayOfMonth(String argCron) {
        String[] tokens = argCron.trim().split(" ");
        return tokens[3];
    }

	/**
	 * Field 2 is the hour and field 1 the minute, each zero-padded to two digits, so "0 5 7 * * ?"
	 * gives "07:05". Both fields must be plain numbers; "*" or a range such as "0/5" throws
	 * NumberFormatException, and a null cron throws as well.
	 */
	private String getHHmm(String argCron) {
	    String[] tokens = argCron.trim().split(" ");
	    return String.format("%02d", Integer.parseInt(tokens[2])) + ":" + String.format("%02d", Integer.parseInt(tokens[1]));
	}

	/**
	 * Converts milliseconds to whole minutes with truncation: "90000" gives "1", and anything
	 * under 60000 gives "0". The value must parse as an int.
	 */
	private String getIntervalInMins(String argInterval) {
	    int interval = Integer.parseInt(argInterval);
	    return String.valueOf(interval / 60000);
	}

	/**
	 * Accepts only a plain integer from 1 to 31; "*", "?", "L" or "1-5" fail to parse and return
	 * false.
	 */
	private boolean isDayOfMonth(String argValue) {
	    int day = 0;
	    try {
            day = Integer.parseInt(argValue);
        } catch (NumberFormatException ex) {
            return false;
        }
	    if (day >= 1 && day <= 31) {
            return true;
        } else {
            return false;
        }
	}

	/**
	 * Accepts only a plain integer from 0 to 23; wildcards and ranges return false.
	 */
	private boolean isHour(String argValue) {
        int hh = 0;
        try {
            hh = Integer.parseInt(argValue);
        } catch (NumberFormatException ex) {
            return false;
        }
        if (hh >= 0 && hh <= 23) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads every row of the external system map through the "Local" JDBC data source. The
     * connection, statement and result set are all closed by the try-with-resources, even when a
     * read fails.
     */
    private List<IExternalSystemMap> loadExternalSystemMap() throws SQLException {
	    List<IExternalSystemMap> externalSystemCodes = new ArrayList<>();

        JDBCDataSource xcenterDataSource = new JDBCDataSource("Local");
        try (Connection conn = xcenterDataSource.getConnection();
                PreparedStatement stmt = conn.prepareStatement(EXTERNAL_SYSTEM_MAP_SQL, ResultSet.TYPE_FORWARD_ONLY);
                ResultSet rs = stmt.executeQuery()) {

            while (rs.next()) {
                IExternalSystemMap systemCode = new ExternalSystemMapModel();
                systemCode.setOrganizationId(rs.getLong("ORGANIZATION_ID"));
                systemCode.setSystemId(rs.getString("SYSTEM_ID"));
                systemCode.setSystemCd(rs.getString("SYSTEM_CD"));
                externalSystemCodes.add(systemCode);
            }
        }
        return externalSystemCodes;
	}

    /**
     * Collects the ids matched by ORGANIZATION_SQL into a set, so an organization appearing on
     * several rows counts once.
     */
    private Set<Long> loadOrganizations() throws SQLException {
        Set<Long> organizationIds = new HashSet<>();

        JDBCDataSource xcenterDataSource = new JDBCDataSource("Local");
        try (Connection conn = xcenterDataSource.getConnection();
                PreparedStatement stmt = conn.prepareStatement(ORGANIZATION_SQL, ResultSet.TYPE_FORWARD_ONLY);
                ResultSet rs = stmt.executeQuery()) {

            while (rs.next()) {
                organizationIds.add(rs.getLong("ORGANIZATION_ID"));
            }
        }
        return organizationIds;
    }

    // convenience methods to create DAO and entity objects

    private IntegrationConfigId makeIntegrationConfigId(
            long argOrgId,
            IntegrationConnectionType argConnectionType,
            IntegrationImplementationType argImplementationType,
            String argSystem) {

        // Fills all four key parts. ORCE configs are later looked up with equals on this key, and
        // OCDS and OROB configs are merged the same way.
        IntegrationConfigId id = new IntegrationConfigId();
        id.setOrganizationId(argOrgId);
        id.setType(argConnectionType);
        id.setImplementationType(argImplementationType);
        id.setSystem(argSystem);
        return id;
    }

    /**
     * For "STRING" the value must be a String or null. For "BOOLEAN" it must be a non-null
     * boolean, stored as decimal 1 or 0. Any other type string leaves the property without a
     * value.
     */
    private IntegrationConfigProperty makeIntegrationConfigProperty(IntegrationConfigProperties argPropertyCode, String argType, Object argValue) {
        IntegrationConfigProperty prop = new IntegrationConfigProperty();
        prop.setPropertyCode(argPropertyCode);
        prop.setType(argType);
        prop.setCreateDate(new Date());
        prop.setCreateUserId(USER_ID);

        switch (argType) {
            case "STRING":
                prop.setStringValue((String) argValue);
                break;
            case "BOOLEAN":
                prop.setDecimalValue((boolean) argValue ? BigDecimal.ONE : BigDecimal.ZERO);
                break;
        }
        return prop;
    }
}
