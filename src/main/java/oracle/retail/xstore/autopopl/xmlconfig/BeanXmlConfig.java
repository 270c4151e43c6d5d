package oracle.retail.xstore.autopopl.xmlconfig;

import java.util.Map;
import java.util.Set;

/**
 * 
 * Data source for bean properties used to generate configuration files.
 * 
 *
 */
public class BeanXmlConfig {

    /**
     * Additional arguments used for beans defined inside of a Lists objects.
     */
    private Set<String> _argValues;

    /**
     * Class name of the bean.
     */
    private String _className;

    /**
     * Bean object id.
     */
    private String _id;

    /**
     * User provided values for bean properties.
     */
    private Map<String, Object> _properties;

    /**
     * Gets _argValues.
     * @return The _argValues.
     */
    public Set<String> getArgValues() {
        // Null until setArgValues is called. Unlike the filter and modifier lists in the subclass,
        // there is no empty default.
        return _argValues;
    }

    /**
     * Gets _className.
     * @return The _className.
     */
    public String getClassName() {
        return _className;
    }

    /**
     * Gets _id.
     * @return The _id.
     */
    public String getId() {
        return _id;
    }

    /**
     * Gets _properties.
     * @return The _properties.
     */
    public Map<String, Object> getProperties() {
        // Returns the stored map itself, so changes made by the caller show up here. Null until
        // set.
        return _properties;
    }

    /**
     * Sets _argValues.
     * @param argArgValues The _argValues to set.
     */
    public void setArgValues(Set<String> argArgValues) {
        _argValues = argArgValues;
    }

    /**
     * Sets _className.
     * @param argClassName The _className to set.
     */
    public void setClassName(String argClassName) {
        _className = argClassName;
    }

    /**
     * Sets _id.
     * @param argId The _id to set.
     */
    public void setId(String argId) {
        _id = argId;
    }

    /**
     * Sets _properties.
     * @param argProperties The _properties to set.
     */
    public void setProperties(Map<String, Object> argProperties) {
        // Keeps the given map rather than a copy.
        _properties = argProperties;
    }

}
