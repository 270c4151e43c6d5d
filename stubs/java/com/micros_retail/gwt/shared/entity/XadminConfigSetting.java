package com.micros_retail.gwt.shared.entity;

import java.util.Date;

/**
 * Stand-in for the Xadmin platform class of this name, which is not to be had: one Xadmin system
 * setting, with only the members that the AutoPopulator and PersistenceMgr call.
 */
public class XadminConfigSetting {
    private String _configId;
    private String _configValue;
    private Date _updateDate;
    private String _updateUserId;

    public String getConfigId() {
        return _configId;
    }

    public String getConfigValue() {
        return _configValue;
    }

    public String getUpdateUserId() {
        return _updateUserId;
    }

    public void setConfigId(String argConfigId) {
        _configId = argConfigId;
    }

    public void setConfigValue(String argConfigValue) {
        _configValue = argConfigValue;
    }

    public void setUpdateDate(Date argUpdateDate) {
        _updateDate = argUpdateDate;
    }

    public void setUpdateUserId(String argUpdateUserId) {
        _updateUserId = argUpdateUserId;
    }
}
