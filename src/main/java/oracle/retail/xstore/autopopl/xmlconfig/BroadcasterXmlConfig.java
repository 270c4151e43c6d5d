package oracle.retail.xstore.autopopl.xmlconfig;

import java.util.Collections;
import java.util.List;

/**
 * 
 * Data source for broadcaster properties used to generate configuration files.
 * 
 *
 */
public class BroadcasterXmlConfig extends BeanXmlConfig {

    /**
     * Broadcaster filter chain to inject into the <tt>BroadcasterHostEntry</tt> object.
     */
    private List<BeanXmlConfig> _filters = Collections.emptyList();

    /**
     * Broadcaster modifier chain to inject into the <tt>BroadcasterHostEntry</tt> object.
     */
    private List<BeanXmlConfig> _modifiers = Collections.emptyList();

    /**
     * Gets _filters.
     * @return The _filters.
     */
    public List<BeanXmlConfig> getFilters() {
        // Until setFilters is called this is the immutable shared empty list, so adding to it
        // throws UnsupportedOperationException.
        return _filters;
    }

    /**
     * Gets _modifiers.
     * @return The _modifiers.
     */
    public List<BeanXmlConfig> getModifiers() {
        return _modifiers;
    }

    /**
     * Sets _filters.
     * @param argFilters The _filters to set.
     */
    public void setFilters(List<BeanXmlConfig> argFilters) {
        // Stores the list as given. Null replaces the empty default and is then returned by
        // getFilters.
        _filters = argFilters;
    }

    /**
     * Sets _modifiers.
     * @param argModifiers The _modifiers to set.
     */
    public void setModifiers(List<BeanXmlConfig> argModifiers) {
        _modifiers = argModifiers;
    }

}
