/*
 * Builds one IntegrationJobXmlConfig per integration job id in a parsed XML document, each holding
 * a task and a trigger. A job is kept only when both its task and trigger beans are found;
 * otherwise the error is logged and the job is dropped. Task properties start from the bean's XML
 * properties. Each ref property with a known name then adds values read from XcenterProperties.
 * Finally, certain task classes get further XcenterProperties values that overwrite earlier keys.
 * Triggers carry only an id and their XML properties.
 */
package oracle.retail.xstore.autopopl.configbuilder;

import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getBeanProperties;
import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getIntegrationJobIds;
import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getIntegrationTask;
import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getIntegrationTrigger;
import static org.apache.commons.collections4.MapUtils.getString;

import com.micros_retail.xcenter.bootstrap.XcenterProperties;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.retail.xstore.autopopl.xmlconfig.BeanXmlConfig;
import oracle.retail.xstore.autopopl.xmlconfig.IntegrationJobXmlConfig;
import oracle.retail.xstore.autopopl.xmlconfig.PropertyKeys;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IntegrationConfigBuilder {
	private static final Logger LOG = LogManager.getLogger(IntegrationConfigBuilder.class);

	public IntegrationConfigBuilder() {
	}

	/**
	 * Null results are filtered out, so the returned list can be shorter than the set of job ids.
	 */
	public List<IntegrationJobXmlConfig> build(Document argDocument) {
		Set<String> jobIds = getIntegrationJobIds(argDocument);

		return jobIds.stream()
			.map(j -> build(argDocument, j))
			.filter(j -> Objects.nonNull(j))
			.collect(Collectors.toList());
	}

	private IntegrationJobXmlConfig build(Document argDocument, String argJobId) {
		IntegrationJobXmlConfig config = new IntegrationJobXmlConfig();
		config.setId(argJobId);

		// The task is checked before the trigger, so a job missing both logs only the task error.
		Element taskNode = getIntegrationTask(argDocument, argJobId);
		if (taskNode == null) {
			LOG.error("Unable to locate integration task of  job id {}.", argJobId);
			return null;
		}

		Element triggerNode = getIntegrationTrigger(argDocument, argJobId);
		if (triggerNode == null) {
			LOG.error("Unable to locate integration trigger of  job id {}.", argJobId);
			return null;
		}

		// Task and trigger are built only after both lookups succeed, so a dropped job does no
		// building work.
		config.setTask(buildTask(argDocument, taskNode));
		config.setTrigger(buildTrigger(argDocument, triggerNode));

		return config;
	}

	private BeanXmlConfig buildTask(Document argDocument, Element argNode) {
		BeanXmlConfig taskConfig = new BeanXmlConfig();
		taskConfig.setId(argNode.getAttribute("id"));
		taskConfig.setClassName(argNode.getAttribute("class"));
		taskConfig.setProperties(buildTaskProperties(argDocument, argNode));

		Map<String,Object> properties = taskConfig.getProperties();
		// Class-specific values are put after the XML and ref-based values, so on a shared key
		// such as ENDPOINTURL or USERNAME the class value wins. The class name must match exactly;
		// any other class keeps only the properties from buildTaskProperties.
		switch (taskConfig.getClassName()) {
			case "com.micros_retail.xcenter.relate.RelateFTSPollTask":
				properties.put(PropertyKeys.Integration.ENDPOINTURL.name(),
						XcenterProperties.getString("cloud.fts.relate.endpointUrl"));
				break;
			case "com.micros_retail.xcenter.locate.LocatePushDataTask":
				// The dump type comes from the task's own properties with "" as the fallback, so a
				// missing or null DUMPPMTYPE matches neither case and adds nothing. Example:
				// "LOCATE_HTTP" sets the endpoint, both timeouts, compress, the credentials and
				// OAUTH2.
				switch (getString(taskConfig.getProperties(), PropertyKeys.Integration.DUMPPMTYPE.name(), "")) {
					case "LOCATE_SFTP":
						properties.put(PropertyKeys.Integration.HOST.name(),
								XcenterProperties.getString("cloud.sftp.host"));
						properties.put(PropertyKeys.Integration.USERNAME.name(),
								XcenterProperties.getString("cloud.sftp.username"));
						properties.put(PropertyKeys.Integration.PASSWORD.name(),
								XcenterProperties.getString("cloud.sftp.password"));
						properties.put(PropertyKeys.Integration.WORKINGDIR.name(),
								XcenterProperties.getString("cloud.sftp.locate.workingDir"));
						break;
					case "LOCATE_HTTP":
						properties.put(PropertyKeys.Integration.ENDPOINTURL.name(),
								XcenterProperties.getString("cloud.http.locate.endpoint"));
						// The timeouts are stored as strings, while COMPRESS and OAUTH2 are
						// Booleans, so readers of this map must expect mixed value types.
						properties.put(PropertyKeys.Integration.CONNECTTIMEOUT.name(),
								XcenterProperties.getString("cloud.http.locate.timeout.connect"));
						properties.put(PropertyKeys.Integration.READTIMEOUT.name(),
								XcenterProperties.getString("cloud.http.locate.timeout.read"));
						properties.put(PropertyKeys.Integration.COMPRESS.name(),
								XcenterProperties.getBoolean("cloud.http.locate.compress"));
						properties.put(PropertyKeys.Integration.USERNAME.name(),
								XcenterProperties.getString("cloud.http.locate.username"));
						properties.put(PropertyKeys.Integration.PASSWORD.name(),
								XcenterProperties.getString("cloud.http.locate.password"));
						properties.put(PropertyKeys.Integration.OAUTH2.name(),
								XcenterProperties.getBoolean("cloud.http.locate.oauth2"));
						break;
				}
		}
		return taskConfig;
	}

	private Map<String,Object> buildTaskProperties(Document argDocument, Element argTask) {
		Map<String,Object> properties = getBeanProperties(argDocument, argTask, true, true);

		// Every descendant property element is scanned, but only those with a ref attribute are
		// handled. The ref target itself is never resolved: the property name alone chooses which
		// XcenterProperties keys are copied, and names other than the three below are ignored.
		NodeList propertyNodes = argTask.getElementsByTagName("property");
		for (int i = 0; i < propertyNodes.getLength(); i++) {
			Element propertyNode = (Element)propertyNodes.item(i);
			if (propertyNode.hasAttribute("ref")) {
				String attrName = propertyNode.getAttribute("name");
				switch (attrName) {
					case "ocdsProperties":
						// Value types follow the getter used. Most values are strings, and the
						// flags come from getBoolean. VATROUNDINGDIGITS comes from getInteger,
						// while OFFSET and REQUESTLIMIT stay strings.
						properties.put(PropertyKeys.Integration.ENDPOINTURL.name(),
								XcenterProperties.getString("ocds.connectionURL"));
						properties.put(PropertyKeys.Integration.USERNAME.name(),
								XcenterProperties.getString("ocds.connection.username"));
						properties.put(PropertyKeys.Integration.PASSWORD.name(),
								XcenterProperties.getString("ocds.connection.password"));
						properties.put(PropertyKeys.Integration.SERVICEPATHPREFIX.name(),
								XcenterProperties.getString("ocds.connection.servicePath.prefix"));
						properties.put(PropertyKeys.Integration.CHAINIDS.name(),
								XcenterProperties.getString("ocds.orgChainIds"));
						properties.put(PropertyKeys.Integration.JOBHISTORY.name(),
								XcenterProperties.getString("ocds.retainJobHistory"));
						properties.put(PropertyKeys.Integration.OFFSET.name(),
								XcenterProperties.getString("ocds.offset"));
						properties.put(PropertyKeys.Integration.REQUESTLIMIT.name(),
								XcenterProperties.getString("ocds.request.limit"));
						properties.put(PropertyKeys.Integration.TILLACCOUNTABILITY.name(),
								XcenterProperties.getBoolean("ocds.retailLocation.tillAccountability"));
						properties.put(PropertyKeys.Integration.LOCALE.name(),
								XcenterProperties.getString("ocds.retailLocation.locale"));
						properties.put(PropertyKeys.Integration.TAXGROUPID.name(),
								XcenterProperties.getString("ocds.taxGroupIdForNonTaxable"));
						properties.put(PropertyKeys.Integration.INCLUDEFUTUREDATE.name(),
								XcenterProperties.getBoolean("ocds.includeFutureDate"));
						properties.put(PropertyKeys.Integration.INCLUDEVAT.name(),
								XcenterProperties.getBoolean("ocds.includeVat"));
						properties.put(PropertyKeys.Integration.VATROUNDINGCODE.name(),
								XcenterProperties.getString("ocds.vatRoundingCode"));
						properties.put(PropertyKeys.Integration.VATROUNDINGDIGITS.name(),
								XcenterProperties.getInteger("ocds.vatRoundingDigits"));
						properties.put(PropertyKeys.Integration.VATROUNDINGATTRANSLEVEL.name(),
								XcenterProperties.getBoolean("ocds.vatRoundingAtTransLevel"));
						properties.put(PropertyKeys.Integration.ORGHIERARCHYACTIVE.name(),
								XcenterProperties.getBoolean("ocds.orgHierarchyActive"));
						properties.put(PropertyKeys.Integration.RETAILLOCATIONACTIVE.name(),
								XcenterProperties.getBoolean("ocds.retailLocationActive"));
						properties.put(PropertyKeys.Integration.MERCHHIERARCHYACTIVE.name(),
								XcenterProperties.getBoolean("ocds.merchHierarchyActive"));
						properties.put(PropertyKeys.Integration.DIMENSIONTYPEACTIVE.name(),
								XcenterProperties.getBoolean("ocds.dimensionTypeActive"));
						properties.put(PropertyKeys.Integration.DIMENSIONVALUEACTIVE.name(),
								XcenterProperties.getBoolean("ocds.dimensionValueActive"));
						properties.put(PropertyKeys.Integration.ITEMACTIVE.name(),
								XcenterProperties.getBoolean("ocds.itemActive"));
						properties.put(PropertyKeys.Integration.ENTERPRISEITEMACTIVE.name(),
								XcenterProperties.getBoolean("ocds.enterpriseItemActive"));
						properties.put(PropertyKeys.Integration.RELATEDITEMACTIVE.name(),
								XcenterProperties.getBoolean("ocds.relatedItemActive"));
						properties.put(PropertyKeys.Integration.ENTERPRISEITEMLOCACTIVE.name(),
								XcenterProperties.getBoolean("ocds.enterpriseItemLocActive"));
						properties.put(PropertyKeys.Integration.ITEMLOCACTIVE.name(),
								XcenterProperties.getBoolean("ocds.itemLocActive"));
						properties.put(PropertyKeys.Integration.ITEMUPCACTIVE.name(),
								XcenterProperties.getBoolean("ocds.itemUpcActive"));
						properties.put(PropertyKeys.Integration.PRICEACTIVE.name(),
								XcenterProperties.getBoolean("ocds.priceActive"));
						properties.put(PropertyKeys.Integration.REGULARPRICECHANGEACTIVE.name(),
								XcenterProperties.getBoolean("ocds.regularPriceChangeActive"));
						properties.put(PropertyKeys.Integration.CLEARANCEPRICECHANGEACTIVE.name(),
								XcenterProperties.getBoolean("ocds.clearancePriceChangeActive"));
						properties.put(PropertyKeys.Integration.PROMOTIONACTIVE.name(),
								XcenterProperties.getBoolean("ocds.promotionActive"));
						properties.put(PropertyKeys.Integration.VATACTIVE.name(),
								XcenterProperties.getBoolean("ocds.vatActive"));
						break;
					case "avataxProperties":
						// These keys share ENDPOINTURL, USERNAME, PASSWORD and SERVICEPATHPREFIX
						// with the ocds set. A task referencing both therefore keeps the values of
						// whichever property element comes later in the document.
						properties.put(PropertyKeys.Integration.ENDPOINTURL.name(),
								XcenterProperties.getString("avatax.connectionURL"));
						properties.put(PropertyKeys.Integration.USERNAME.name(),
								XcenterProperties.getString("avatax.connection.username"));
						properties.put(PropertyKeys.Integration.PASSWORD.name(),
								XcenterProperties.getString("avatax.connection.password"));
						properties.put(PropertyKeys.Integration.DELTA.name(),
								XcenterProperties.getBoolean("avatax.config.getDelta"));
						properties.put(PropertyKeys.Integration.DOWNLOADTIME.name(),
								XcenterProperties.getString("avatax.config.download_time"));
						properties.put(PropertyKeys.Integration.ACCOUNTID.name(),
								XcenterProperties.getString("avatax.config.accountId"));
						properties.put(PropertyKeys.Integration.COMPANYIDS.name(),
								XcenterProperties.getString("avatax.config.orgCompanyIds"));
						properties.put(PropertyKeys.Integration.PINGPATHPREFIX.name(),
								XcenterProperties.getString("avatax.ping.servicePath.prefix"));
						properties.put(PropertyKeys.Integration.SERVICEPATHPREFIX.name(),
								XcenterProperties.getString("avatax.connection.servicePath.prefix"));
						break;
					case "sftpClient":
						// buildTask also puts these same three settings, from the same
						// XcenterProperties keys, for a LocatePushDataTask with LOCATE_SFTP, so
						// the two paths give equal values.
						properties.put(PropertyKeys.Integration.HOST.name(),
								XcenterProperties.getString("cloud.sftp.host"));
						properties.put(PropertyKeys.Integration.USERNAME.name(),
								XcenterProperties.getString("cloud.sftp.username"));
						properties.put(PropertyKeys.Integration.PASSWORD.name(),
								XcenterProperties.getString("cloud.sftp.password"));
						break;
				}
			}
		}
		return properties;
	}

	/**
	 * Unlike tasks, the trigger's class name is not copied and no XcenterProperties values are
	 * added. getBeanProperties is also called here with its last argument false rather than true.
	 */
	private BeanXmlConfig buildTrigger(Document argDocument, Element argNode) {
		BeanXmlConfig triggerConfig = new BeanXmlConfig();
		triggerConfig.setId(argNode.getAttribute("id"));
		triggerConfig.setProperties(getBeanProperties(argDocument, argNode, true, false));
		return triggerConfig;
	}
}
