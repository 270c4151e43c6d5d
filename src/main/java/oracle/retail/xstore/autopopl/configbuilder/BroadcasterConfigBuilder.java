/*
 * Turns broadcaster bean definitions in a parsed XML document into BroadcasterXmlConfig objects.
 * The public build first reads shared defaults from the broadcaster builder's indexed constructor
 * arguments. It then builds one config per broadcaster id, layering the defaults, the bean's own
 * properties, selected constructor arguments and a referenced jaxws bean's properties into one
 * map, where later puts overwrite earlier ones. Filter and XML-modifier lists are resolved from
 * bean references into BeanXmlConfig entries. Broadcasters whose bean cannot be found are dropped
 * from the result.
 */
package oracle.retail.xstore.autopopl.configbuilder;

import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getBeanNodeById;
import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getBeanProperties;
import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getBroadcasterBuilder;
import static oracle.retail.xstore.autopopl.configbuilder.XmlNavigator.getBroadcasterIds;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import oracle.retail.xstore.autopopl.xmlconfig.BeanXmlConfig;
import oracle.retail.xstore.autopopl.xmlconfig.BroadcasterXmlConfig;
import oracle.retail.xstore.autopopl.xmlconfig.PropertyKeys.Broadcaster;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BroadcasterConfigBuilder {
    private static final Logger LOG = LogManager.getLogger(BroadcasterConfigBuilder.class);

    /**
     * Renames the two web-service timeout keys found on the jaxws bean to the names the defaults
     * use, so a jaxws value replaces the default with the same meaning. Any other key passes
     * through unchanged via getOrDefault.
     */
    private static final Map<String,String> PROP_KEY_CONVERSION_MAP = ImmutableMap.of(
				"COM.SUN.XML.WS.CONNECT.TIMEOUT", Broadcaster.CONNECTTIMEOUT.name(),
				"COM.SUN.XML.WS.REQUEST.TIMEOUT", Broadcaster.REQUESTTIMEOUT.name());

    public BroadcasterConfigBuilder() {
    }

    /**
     * Defaults are computed once and shared by every broadcaster, but each per-id build copies
     * them into its own new map, so one broadcaster's overrides never reach another. Nulls are
     * filtered, so the list can be shorter than the id set.
     */
    public List<BroadcasterXmlConfig> build(Document argDocument) {
        Set<String> broadcasterIds = getBroadcasterIds(argDocument);
        Map<String,Object> defProperties = getDefaultProperties(argDocument);

        return broadcasterIds.stream()
            .map(b -> build(argDocument, b, defProperties))
            .filter(b -> Objects.nonNull(b))
            .collect(Collectors.toList());
    }

    private BroadcasterXmlConfig build(Document argDocument, String argBroadcasterId,
			Map<String,Object> argDefaultProperties) {
        BroadcasterXmlConfig config = new BroadcasterXmlConfig();
        Element broadcasterNode = getBeanNodeById(argDocument, argBroadcasterId, false);
        // Returns null rather than throwing, so the caller's filter skips this broadcaster and the
        // others are still built.
        if (broadcasterNode == null) {
            LOG.error("Unable to locate broadcaster of  id {}.", argBroadcasterId);
            return null;
        }

        config.setId(broadcasterNode.getAttribute("id"));
		config.setClassName(broadcasterNode.getAttribute("class"));

		Map<String,Object> properties = new HashMap<>();
		config.setProperties(properties);
		// The order sets precedence: defaults go in first, so a bean property with the same key
		// replaces the default, and the constructor arguments and jaxws properties below overwrite
		// both.
		argDefaultProperties.entrySet().forEach(e -> properties.put(e.getKey(), e.getValue()));
		getBeanProperties(argDocument, broadcasterNode, false, true)
			.entrySet().forEach(e -> properties.put(e.getKey(), e.getValue()));

        // getElementsByTagName matches all descendants, not only direct children. An argument
        // without a name attribute yields an empty string and matches no case.
        NodeList constructorArgs = broadcasterNode.getElementsByTagName("constructor-arg");
        for (int i = 0; i < constructorArgs.getLength(); i++) {
			Element constructorArg = (Element)constructorArgs.item(i);
            String argName = constructorArg.getAttribute("name");
            switch (argName) {
                case "orgId":
                case "broadcasterServiceId":
                    // The key is the upper-cased argument name, e.g. name="orgId" value="1" stores
                    // ORGID -> "1".
                    properties.put(argName.toUpperCase(), constructorArg.getAttribute("value"));
                    break;
				case "jaxwsService":
					// If the referenced bean is missing, nothing is added and no error is logged.
					String beanId = constructorArg.getAttribute("ref");
					Element jaxwsNode = getBeanNodeById(argDocument, beanId, false);
					if (jaxwsNode != null) {
						// Example: a jaxws property keyed COM.SUN.XML.WS.CONNECT.TIMEOUT with
						// value 30000 is stored as CONNECTTIMEOUT, replacing the builder's
						// default.
						getBeanProperties(argDocument, jaxwsNode, false, true).entrySet()
							.forEach(e -> properties.put(PROP_KEY_CONVERSION_MAP.getOrDefault(e.getKey(), e.getKey()),
								e.getValue()));
					}
					break;
            }
        }

		// A setter is called only when a property with that name exists; such a property without a
		// list gives an empty list.
		NodeList propertyNodes = broadcasterNode.getElementsByTagName("property");
		for (int i = 0; i < propertyNodes.getLength(); i++) {
			Element propertyNode = (Element)propertyNodes.item(i);
			String propertyName = propertyNode.getAttribute("name");
			switch (propertyName) {
				case "filters":
					List<Element> filterNodes = getReferencedBeans(argDocument, propertyNode);
					config.setFilters(filterNodes.stream().map(f -> buildCustomizer(f))
						.collect(Collectors.toList()));
					break;
				case "xmlModifiers":
					List<Element> modifierNodes = getReferencedBeans(argDocument, propertyNode);
					config.setModifiers(modifierNodes.stream().map(m -> buildCustomizer(m))
						.collect(Collectors.toList()));
					break;
			}
		}

        return config;
    }

    /**
     * The argument values come from the first constructor-arg found under the bean, by document
     * position, not by its index attribute.
     */
    private BeanXmlConfig buildCustomizer(Element argNode) {
        BeanXmlConfig config = new BeanXmlConfig();
        config.setId(argNode.getAttribute("id"));
        config.setClassName(argNode.getAttribute("class"));
        config.setArgValues(getConstructorArgValues(argNode, 0));
        return config;
    }

    // Returns the values of the set in the constructor-arg at the provided index.
    private Set<String> getConstructorArgValues(Element argElement, int argArgIndex) {
        // argArgIndex counts constructor-arg elements in document order, nested ones included, and
        // an index at or past the count gives an empty set. Only the first set inside is read, and
        // duplicate values collapse in the HashSet.
        NodeList constructArgList = argElement.getElementsByTagName("constructor-arg");
        if (constructArgList.getLength() <= argArgIndex) {
            return Collections.emptySet();
        }

        NodeList setList = ((Element)constructArgList.item(argArgIndex)).getElementsByTagName("set");
        if (setList.getLength() <= 0) {
            return Collections.emptySet();
        }

        Set<String> values = new HashSet<>();
        NodeList valueNodes = ((Element)setList.item(0)).getElementsByTagName("value");
        for (int i = 0; i < valueNodes.getLength(); i++) {
            values.add(valueNodes.item(i).getTextContent());
        }
        return values;
    }

    // Returns a map containing default broadcaster specific attributes (e.g. timeout, batch size...etc.)
    // Ensure the index value of the constructor arg always starts from zero.
    private Map<String,Object> getDefaultProperties(Document argDocument) {
        Element builderElement = getBroadcasterBuilder(argDocument);
        if (builderElement == null) {
            return Collections.emptyMap();
        }

        Map<String,Object> props = new HashMap<>();
        NodeList nodes = builderElement.getElementsByTagName("constructor-arg");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element constructorArg = (Element) nodes.item(i);
            // Each constructor-arg must carry a numeric index attribute. A missing or non-numeric
            // one makes parseInt throw NumberFormatException and aborts the whole build.
            int attrIndex = Integer.parseInt(constructorArg.getAttribute("index"));
            // An empty value leaves that default absent rather than storing zero or false.
            // Example: index="3" value="60000" stores REQUESTTIMEOUT -> Integer 60000.
            if (!constructorArg.getAttribute("value").isEmpty()) {
                switch (attrIndex) {
                    case 0:
                        props.put(Broadcaster.WORKQUEUEBATCHREADSIZE.name(),
                                Integer.parseInt(constructorArg.getAttribute("value")));
                        break;
                    case 1:
                        props.put(Broadcaster.CONNECTTIMEOUT.name(),
                                Integer.parseInt(constructorArg.getAttribute("value")));
                        break;
                    case 2:
                        props.put(Broadcaster.POLLINGINTERVALMILLIS.name(),
                                Integer.parseInt(constructorArg.getAttribute("value")));
                        break;
                    case 3:
                        props.put(Broadcaster.REQUESTTIMEOUT.name(),
                                Integer.parseInt(constructorArg.getAttribute("value")));
                        break;
                    case 4:
                        props.put(Broadcaster.RETRYSLEEPMILLIS.name(),
                                Integer.parseInt(constructorArg.getAttribute("value")));
                        break;
                    case 5:
                        props.put(Broadcaster.THREADCOUNT.name(),
                                Integer.parseInt(constructorArg.getAttribute("value")));
                        break;
                    case 6:
                        // parseBoolean gives true only for "true" in any case, and false for every
                        // other text.
                        props.put(Broadcaster.USECOMPRESSIONFLAG.name(),
                                Boolean.parseBoolean(constructorArg.getAttribute("value")));
                        break;
                    default:
                        // Any index outside 0 to 6 is logged and ignored.
                        LOG.warn("Unknown Broadcaster builder property.");
                        break;
                }
            }
        }
        return props;
    }

    private List<Element> getReferencedBeans(Document argDocument, Element argElement) {
        // Only the first list under the property is read. Refs whose bean id resolves to nothing
        // are skipped silently, so the result keeps document order but may hold fewer entries than
        // there are refs.
        NodeList listNode = argElement.getElementsByTagName("list");
         if (listNode.getLength() <= 0) {
            return Collections.emptyList();
        }

        List<Element> refBeanList = new ArrayList<>();
        NodeList refNodes = ((Element)listNode.item(0)).getElementsByTagName("ref");
        for (int i = 0; i < refNodes.getLength(); i++) {
            String refBeanId = ((Element)refNodes.item(i)).getAttribute("bean");
            Element refBeanNode = getBeanNodeById(argDocument, refBeanId, false);
            if (refBeanNode != null) {
                refBeanList.add(refBeanNode);
            }
            
        }
        return refBeanList;
    }
}
