package oracle.retail.xstore.autopopl.configbuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The XmlNavigator class gives the ability to access Spring bean definitions
 * in a loaded XML document.
 * 
 *
 */
public class XmlNavigator {

    /**
     * Xstore log object.
     */
    private static final Logger LOG = LogManager.getLogger(XmlNavigator.class);

    /**
     * Regular expression used to identify SpEL expressions used in bean
     * definitions.
     */
    private static final Pattern EXPR_PATTERN = Pattern.compile("#\\{(.*)\\}");

    /**
     * Expression parser instance used for evaluating SpEL expressions used
     * in bean definitions.
     */
    private static final ExpressionParser SPEL_EXPR_PARSER = new SpelExpressionParser();

    /**
     * Returns the bean node with the specified bean id.
     *
     * @param argDocument Spring XML configuration document object
     * @param argBeanId bean id of bean to lookup
     * @param argInXcenterProfile <tt>true</tt> if node is nested inside an x-center profile
     * @return bean node or <tt>null</tt> if node is not found
     */
    public static Element getBeanNodeById(
            Document argDocument,
            String argBeanId,
            boolean argInXcenterProfile) {

        // argBeanId goes inside a double-quoted XPath literal, so it must not contain a double
        // quote. Profile beans sit one level deeper, under a nested beans element.
        String xpath = argInXcenterProfile ?
            "/beans/beans/bean[@id=\"" + argBeanId + "\"]" :
            "/beans/bean[@id=\"" + argBeanId + "\"]";

        return getBeanNodeByXPath(argDocument, xpath);
    }

    /**
     * Gets the property names and values defined in a bean property node.
     *
     * @param argDocument Xml configuration document
     * @param argElement Element whose child &lt;property&gt; elements are used to get property names and values.
     * @param argInXcenterProfile <tt>true</tt> if node is nested inside an x-center profile
     * @param argRecursive if <tt>true</tt> then referenced beans and map nodes will also be checked for properties
     * @return map of name/value pairs from specified bean node
     */
    public static Map<String, Object> getBeanProperties(Document argDocument, Element argElement,
            boolean argInXcenterProfile, boolean argRecursive) {

        Map<String, Object> properties = new HashMap<>();

        // getElementsByTagName matches every descendant, not only direct children, so property
        // elements of nested inner beans are collected too, in document order.
        NodeList propertyNodes = argElement.getElementsByTagName("property");
        for (int i = 0; i < propertyNodes.getLength(); i++) {
            Element propertyNode = (Element)propertyNodes.item(i);
            // A value attribute wins over ref. A property with neither, or with only ref when
            // argRecursive is false, adds nothing.
            if (propertyNode.hasAttribute("value")) {
                // Names are upper-cased, so "orgId" becomes "ORGID". A later property with the
                // same name overwrites an earlier one.
                properties.put(
                        propertyNode.getAttribute("name").toUpperCase(),
                        resolveBeanPropertyValue(propertyNode.getAttribute("value")));
            } else if (argRecursive && propertyNode.hasAttribute("ref")) {
                String refBeanId = propertyNode.getAttribute("ref");
                Element refBean = null;
                // A referenced id is tried as a bean first, then as a map, at the same profile
                // level as this lookup. An id matching neither is skipped without error.
                if ((refBean = getBeanNodeById(argDocument, refBeanId, argInXcenterProfile)) != null) {
                    // Referenced entries are merged in as they are reached and overwrite any
                    // same-named key added before.
                    getBeanProperties(argDocument, refBean, argInXcenterProfile, argRecursive).entrySet()
                            .forEach(e -> properties.put(e.getKey(), e.getValue()));
                } else
                if ((refBean = getMapNodeById(argDocument, refBeanId, argInXcenterProfile)) != null) {
                    getMapProperties(argDocument, refBean).entrySet()
                            .forEach(e -> properties.put(e.getKey(), e.getValue()));
                }
            }
        }

        return properties;
    }

    /**
     * Gets the <tt>BroadcasterBuilder</tt> bean node.
     *
     * @param argDocument Xml configuration document
     * @return <tt>BroadcasterBuilder</tt> bean node or <tt>null</tt>
     */
    public static Element getBroadcasterBuilder(Document argDocument) {

        // Matches only on the fully qualified class attribute of top-level beans. Beans nested in
        // a profile are not searched.
        String xpath = "/beans/bean[@class=\"com.micros_retail.xcenter.broadcast.BroadcasterBuilder\"]";

        return getBeanNodeByXPath(argDocument, xpath);
    }

    /**
     * Gets a set of broadcaster id's contained within the document.
     *
     * @param argDocument Xml configuration document to search
     * @return set of broadcaster id strings
     */
    public static Set<String> getBroadcasterIds(Document argDocument) {
        Set<String> broadcasterIds = new HashSet<>();

        try {

            XPath xp = XPathFactory.newInstance().newXPath();

            // Only ref elements directly inside a list under the manager's properties are read.
            // The set drops duplicate ids and keeps no order.
            XPathExpression xExpr = xp.compile("/beans/bean[@class=\"com.micros_retail.xcenter.broadcast.BroadcasterManager\"]/property/list/ref");
            NodeList nodes = (NodeList)xExpr.evaluate(argDocument, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                broadcasterIds.add(((Element)nodes.item(i)).getAttribute("bean"));
            }

            return broadcasterIds;

        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets a set of integration job id's contained within the document.
     *
     * @param argDocument Xml configuration document to search
     * @return set of integration job id strings found within the document
     */
    public static Set<String> getIntegrationJobIds(Document argDocument) {
        Set<String> integrationJobIds = new HashSet<>();

        try {

            XPath xp = XPathFactory.newInstance().newXPath();

            XPathExpression jobListBeanNameExpr = xp.compile(
                    "/beans/bean[@class=\"org.springframework.scheduling.quartz.SchedulerFactoryBean\"]/property[@name=\"jobDetails\"]");

            NodeList jobListBeans = (NodeList)jobListBeanNameExpr.evaluate(argDocument, XPathConstants.NODESET);
            // Only the first scheduler's jobDetails property is used. Its ref names a list bean
            // that is looked up inside the profile-level beans element.
            if (jobListBeans.getLength() > 0) {

                // Get name of bean node containing the list of job ids
                String jobListBeanName = ((Element)jobListBeans.item(0)).getAttribute("ref");
                XPathExpression jobListExpr = xp.compile("/beans/beans/bean[@id=\"" + jobListBeanName + "\"]/property/list/ref");
                NodeList jobList = (NodeList)jobListExpr.evaluate(argDocument, XPathConstants.NODESET);
                for (int i = 0; i < jobList.getLength(); i++) {
                    integrationJobIds.add(((Element)jobList.item(i)).getAttribute("bean"));
                }
            }

            return integrationJobIds;

        } catch (XPathExpressionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the bean node for the integration task corresponding to the specified job id.
     *
     * @param argDocument Xml configuration document
     * @param argJobId bean id of the associated JobDetail bean
     * @return Element corresponding to the task bean
     */
    public static Element getIntegrationTask(Document argDocument, String argJobId) {

        // The job's jobDataAsMap entry integrationConfigId holds the id of the task bean, which is
        // then looked up inside the profile.
        String xpath =
            "/beans/beans/bean[@id=\"" + argJobId + "\"]/property[@name=\"jobDataAsMap\"]"
            + "/map/entry[@key=\"integrationConfigId\"]";
        Element integrationConfigEntry = getBeanNodeByXPath(argDocument, xpath);
        if (integrationConfigEntry == null) {
            return null;
        }

        String taskId = integrationConfigEntry.getAttribute("value");
        return getBeanNodeById(argDocument, taskId, true);
    }

    /**
     * Gets the Trigger bean node that references the specified JobDetail bean id.
     *
     * @param argDocument
     * @param argJobId
     * @return Trigger bean node or <tt>null</tt> if not found
     */
    public static Element getIntegrationTrigger(Document argDocument, String argJobId) {

        // Any property of any profile bean whose ref equals the job id matches. The first in
        // document order is taken and its parent bean is returned.
        String xpath = "/beans/beans/bean/property[@ref=\"" + argJobId + "\"]";
        Element jobDetailProperty = getBeanNodeByXPath(argDocument, xpath);
        if (jobDetailProperty == null) {
            return null;
        }

        return (Element)jobDetailProperty.getParentNode();
    }

    /**
     * Gets the &lt;bean&gt; node defining the merchandise hierarchy levels.
     *
     * @param argDocument
     * @return &lt;bean&gt; node
     */
    public static Element getMerchHierLevels(Document argDocument) {

        String xpath = "/beans/bean[@class=\"dtv.pos.common.MerchHierarchyLevelInfo\"]";

        return getBeanNodeByXPath(argDocument, xpath);
    }

    /**
     *
     * Returns the bean node at the specified xpath.
     *
     * @param argDocument Spring XML configuration document object
     * @param argXPath XPath to the desired node
     * @return bean node or <tt>null</tt> if node is not found
     */
    private static Element getBeanNodeByXPath(Document argDocument, String argXPath) {

        try {
            // A new XPath is made per call because XPath objects are not thread-safe and none is
            // shared here.
            XPath xp = XPathFactory.newInstance().newXPath();
            XPathExpression beanExpr = xp.compile(argXPath);
            NodeList nodeList = (NodeList)beanExpr.evaluate(argDocument, XPathConstants.NODESET);
            // Duplicates are not reported. Only the first match in document order is returned.
            if (nodeList.getLength() > 0) {
                return (Element)nodeList.item(0);
            }
        } catch (XPathExpressionException e) {
            // Compile errors from a malformed path, such as an id holding a double quote, surface
            // as unchecked exceptions.
            throw new RuntimeException(e);
        }

        LOG.debug("Unable to locate bean using xpath {}.", argXPath);

        return null;
    }

    /**
     * Returns the "map" node with the specified bean id.  Because map node is used to define
     * simple values rather than objects, it isn't technically a bean node.
     *
     * @param argDocument Spring XML configuration document object
     * @param argBeanId bean id of bean to lookup
     * @param argInXcenterProfile <tt>true</tt> if node is nested inside an x-center profile
     * @return "map" node or <tt>null</tt> if node is not found
     */
    private static Element getMapNodeById(Document argDocument, String argBeanId, boolean argInXcenterProfile) {

        String xpath = argInXcenterProfile ?
            "/beans/beans/map[@id=\"" + argBeanId + "\"]" :
            "/beans/map[@id=\"" + argBeanId + "\"]";

        return getBeanNodeByXPath(argDocument, xpath);
    }

    /**
     *
     * Gets the property names and values defined in a map node.
     *
     * @param argDocument
     * @param argElement
     * @return map of name/value pairs from specified map node
     */
    private static Map<String, String> getMapProperties(Document argDocument, Element argElement) {
        Map<String, String> properties = new HashMap<>();

        NodeList propertyNodes = argElement.getElementsByTagName("entry");
        for (int i = 0; i < propertyNodes.getLength(); i++) {
            Element propertyNode = (Element)propertyNodes.item(i);
            // Keys are upper-cased like bean property names, so both kinds merge into one map.
            String key = propertyNode.getAttribute("key").toUpperCase();
            // Each entry needs either a value attribute or a nested value element. Only the text
            // of the first nested value element is used.
            String value = propertyNode.hasAttribute("value") ? propertyNode.getAttribute("value")
                    : propertyNode.getElementsByTagName("value").item(0).getTextContent();
            properties.put(key, value);
        }

        return properties;
    }

    /**
     *
     * Resolves the value of expressions specified as bean property values.
     *
     * @param argPropertyValue property value from source XML document
     * @return expression value or literal property value if not an expression
     */
    private static Object resolveBeanPropertyValue(String argPropertyValue) {
        // The whole value must be one #{...} expression. "#{60 * 1000}" yields the Integer 60000,
        // while "30" or "x #{1}" stay Strings.
        Matcher exprMatcher = EXPR_PATTERN.matcher(argPropertyValue);
        if (exprMatcher.matches()) {
            // The expression is evaluated with no root object or context. The result type follows
            // the expression, hence the Object values.
            return SPEL_EXPR_PARSER.parseExpression(exprMatcher.group(1)).getValue();
        }

        return argPropertyValue;
    }
}
