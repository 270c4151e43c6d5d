package com.micros_retail.gwt.shared.entity;

import java.util.Objects;

/**
 * Stand-in for the Xadmin platform class of this name, which is not to be had: the primary key of an
 * integration config. Equal, and hashing, by its four fields, since the AutoPopulator merges jobs
 * into one config by primary key.
 */
public class IntegrationConfigId {
    private long _organizationId;
    private String _system;
    private IntegrationConnectionType _type;
    private IntegrationImplementationType _implementationType;

    public IntegrationImplementationType getImplementationType() {
        return _implementationType;
    }

    public long getOrganizationId() {
        return _organizationId;
    }

    public String getSystem() {
        return _system;
    }

    public IntegrationConnectionType getType() {
        return _type;
    }

    public void setImplementationType(IntegrationImplementationType argImplementationType) {
        _implementationType = argImplementationType;
    }

    public void setOrganizationId(long argOrganizationId) {
        _organizationId = argOrganizationId;
    }

    public void setSystem(String argSystem) {
        _system = argSystem;
    }

    public void setType(IntegrationConnectionType argType) {
        _type = argType;
    }

    @Override
    public boolean equals(Object argOther) {
        if (!(argOther instanceof IntegrationConfigId)) {
            return false;
        }
        IntegrationConfigId other = (IntegrationConfigId) argOther;
        return _organizationId == other._organizationId && Objects.equals(_system, other._system)
                && _type == other._type && _implementationType == other._implementationType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_organizationId, _system, _type, _implementationType);
    }
}
