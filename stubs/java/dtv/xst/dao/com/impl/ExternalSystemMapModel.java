package dtv.xst.dao.com.impl;

import dtv.xst.dao.com.IExternalSystemMap;

/**
 * Stand-in for the Xstore platform class of this name, which is not to be had: the plain model of an
 * external system map row.
 */
public class ExternalSystemMapModel implements IExternalSystemMap {
    private long _organizationId;
    private String _systemCd;
    private String _systemId;

    @Override
    public long getOrganizationId() {
        return _organizationId;
    }

    @Override
    public String getSystemCd() {
        return _systemCd;
    }

    @Override
    public String getSystemId() {
        return _systemId;
    }

    @Override
    public void setOrganizationId(long argOrganizationId) {
        _organizationId = argOrganizationId;
    }

    @Override
    public void setSystemCd(String argSystemCd) {
        _systemCd = argSystemCd;
    }

    @Override
    public void setSystemId(String argSystemId) {
        _systemId = argSystemId;
    }
}
