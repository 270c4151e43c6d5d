/*
 * Holds an integration's settings as plain fields with no checks in any setter. Properties stay
 * null until set, and the password is kept as chars and returned as a new String.
 */
package com.micros_retail.gwt.shared.entity;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Xadmin platform class of this name, which is not to be had: an integration config
 * record, with only the members that the AutoPopulator and PersistenceMgr call.
 */
public class IntegrationConfig {
    private IntegrationConfigId _primaryKey;
    private IntegrationStatus _status;
    private boolean _pauseIntegrationFlag;
    private IntegrationAuthMode _authMode;
    private String _userName;
    private char[] _password;
    private List<IntegrationConfigProperty> _properties;
    private Date _createDate;
    private String _createUserId;

    public IntegrationAuthMode getAuthMode() {
        return _authMode;
    }

    public String getCreateUserId() {
        return _createUserId;
    }

    /** @return the configured password as text, or <tt>null</tt> when none is set */
    public String getPassword() {
        return _password == null ? null : new String(_password);
    }

    public boolean getPauseIntegrationFlag() {
        return _pauseIntegrationFlag;
    }

    public IntegrationConfigId getPrimaryKey() {
        return _primaryKey;
    }

    public List<IntegrationConfigProperty> getProperties() {
        return _properties;
    }

    public IntegrationStatus getStatus() {
        return _status;
    }

    public String getUserName() {
        return _userName;
    }

    public void setAuthMode(IntegrationAuthMode argAuthMode) {
        _authMode = argAuthMode;
    }

    public void setCreateDate(Date argCreateDate) {
        _createDate = argCreateDate;
    }

    public void setCreateUserId(String argCreateUserId) {
        _createUserId = argCreateUserId;
    }

    public void setPassword(char[] argPassword) {
        _password = argPassword;
    }

    public void setPauseIntegrationFlag(boolean argPauseIntegrationFlag) {
        _pauseIntegrationFlag = argPauseIntegrationFlag;
    }

    public void setPrimaryKey(IntegrationConfigId argPrimaryKey) {
        _primaryKey = argPrimaryKey;
    }

    public void setProperties(List<IntegrationConfigProperty> argProperties) {
        _properties = argProperties;
    }

    public void setStatus(IntegrationStatus argStatus) {
        _status = argStatus;
    }

    public void setUserName(String argUserName) {
        _userName = argUserName;
    }
}
