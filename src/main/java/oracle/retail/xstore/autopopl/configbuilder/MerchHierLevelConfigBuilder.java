/*
 * Reads the single merchandise hierarchy level bean from a parsed XML document into a
 * BeanXmlConfig holding its id, class and properties, or returns null when the document defines
 * none.
 */
package oracle.retail.xstore.autopopl.configbuilder;

import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getBeanProperties;
import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getMerchHierLevels;

import oracle.retail.xstore.autopopl.xmlconfig.BeanXmlConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MerchHierLevelConfigBuilder {
	private static final Logger LOG = LogManager.getLogger(MerchHierLevelConfigBuilder.class);

	public MerchHierLevelConfigBuilder() {
	}

	public BeanXmlConfig build(Document argDocument) {
		Element merchLvlNode = getMerchHierLevels(argDocument);
		// The absence is logged only at debug level, and callers must handle the null return.
		if (merchLvlNode == null) {
			LOG.debug("No merchandise hierarchy level is defined.");
			return null;
		}

		BeanXmlConfig config = new BeanXmlConfig();
		config.setId(merchLvlNode.getAttribute("id"));
		config.setClassName(merchLvlNode.getAttribute("class"));
		config.setProperties(getBeanProperties(argDocument, merchLvlNode, false, false));
		return config;
	}
}
