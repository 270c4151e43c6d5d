package oracle.retail.xstore.autopopl.xmlconfig;

/**
 * 
 * Data source for integration job properties used to generate configuration files.
 * 
 *
 */
public class IntegrationJobXmlConfig extends BeanXmlConfig {

    /**
     * Task configuration.
     */
    private BeanXmlConfig _task;

    /**
     * Trigger configuration.
     */
    private BeanXmlConfig _trigger;

    /**
     * Null until setTask is called. No default is set.
     */
    public BeanXmlConfig getTask() {
        return _task;
    }

    /**
     * Null until setTrigger is called.
     */
    public BeanXmlConfig getTrigger() {
        return _trigger;
    }

    public void setTask(BeanXmlConfig argTask) {
        _task = argTask;
    }

    public void setTrigger(BeanXmlConfig argTrigger) {
        _trigger = argTrigger;
    }

}
