package com.micros_retail.gwt.shared.entity;

/**
 * Stand-in for the Xadmin platform class of this name, which is not to be had: the primary key of a
 * broadcaster config, with only the members that the AutoPopulator and PersistenceMgr call.
 */
public class BroadcasterConfigId {
    private long _organizationId;
    private String _serviceId;

    public long getOrganizationId() {
        return _organizationId;
    }

    public String getServiceId() {
        return _serviceId;
    }

    public void setOrganizationId(long argOrganizationId) {
        _organizationId = argOrganizationId;
    }

    public void setServiceId(String argServiceId) {
        _serviceId = argServiceId;
    }
}
