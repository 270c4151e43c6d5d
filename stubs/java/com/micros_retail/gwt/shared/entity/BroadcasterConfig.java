/*
 * Holds a broadcaster's settings as plain fields with no checks in any setter. The filter set
 * starts as an empty TreeSet, while the modification set stays null until it is set; the password
 * is kept as chars and returned as a new String.
 */
package com.micros_retail.gwt.shared.entity;

import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Stand-in for the Xadmin platform class of this name, which is not to be had: a broadcaster config
 * record, with only the members that the AutoPopulator and PersistenceMgr call.
 */
public class BroadcasterConfig {
    private BroadcasterConfigId _primaryKey;
    private BroadcasterType _type;
    private BroadcasterAuthMode _authMode;
    private String _endpointUrl;
    private String _userName;
    private char[] _password;
    private String _relateOrgCode;
    private boolean _enabled;
    private boolean _useCompressionFlag;
    private int _connectTimeout;
    private int _requestTimeout;
    private int _retrySleepMillis;
    private int _pollingIntMillis;
    private int _threadCount;
    private int _batchSize;
    private SortedSet<String> _transTypesToFilter = new TreeSet<>();
    private SortedSet<Long> _modificationOptions;
    private Date _createDate;
    private String _createUserId;

    public BroadcasterAuthMode getAuthMode() {
        return _authMode;
    }

    public int getBatchSize() {
        return _batchSize;
    }

    public int getConnectTimeout() {
        return _connectTimeout;
    }

    public String getCreateUserId() {
        return _createUserId;
    }

    public String getEndpointUrl() {
        return _endpointUrl;
    }

    public SortedSet<Long> getModificationOptions() {
        return _modificationOptions;
    }

    /** @return the configured password as text, or <tt>null</tt> when none is set */
    public String getPassword() {
        return _password == null ? null : new String(_password);
    }

    public int getPollingIntMillis() {
        return _pollingIntMillis;
    }

    public BroadcasterConfigId getPrimaryKey() {
        return _primaryKey;
    }

    public String getRelateOrgCode() {
        return _relateOrgCode;
    }

    public int getRequestTimeout() {
        return _requestTimeout;
    }

    public int getRetrySleepMillis() {
        return _retrySleepMillis;
    }

    public int getThreadCount() {
        return _threadCount;
    }

    public SortedSet<String> getTransTypesToFilter() {
        return _transTypesToFilter;
    }

    public BroadcasterType getType() {
        return _type;
    }

    public boolean getUseCompressionFlag() {
        return _useCompressionFlag;
    }

    public String getUserName() {
        return _userName;
    }

    public void setAuthMode(BroadcasterAuthMode argAuthMode) {
        _authMode = argAuthMode;
    }

    public void setBatchSize(int argBatchSize) {
        _batchSize = argBatchSize;
    }

    public void setConnectTimeout(int argConnectTimeout) {
        _connectTimeout = argConnectTimeout;
    }

    public void setCreateDate(Date argCreateDate) {
        _createDate = argCreateDate;
    }

    public void setCreateUserId(String argCreateUserId) {
        _createUserId = argCreateUserId;
    }

    public void setEnabled(boolean argEnabled) {
        _enabled = argEnabled;
    }

    public void setEndpointUrl(String argEndpointUrl) {
        _endpointUrl = argEndpointUrl;
    }

    public void setModificationOptions(SortedSet<Long> argModificationOptions) {
        _modificationOptions = argModificationOptions;
    }

    public void setPassword(char[] argPassword) {
        _password = argPassword;
    }

    public void setPollingIntMillis(int argPollingIntMillis) {
        _pollingIntMillis = argPollingIntMillis;
    }

    public void setPrimaryKey(BroadcasterConfigId argPrimaryKey) {
        _primaryKey = argPrimaryKey;
    }

    public void setRelateOrgCode(String argRelateOrgCode) {
        _relateOrgCode = argRelateOrgCode;
    }

    public void setRequestTimeout(int argRequestTimeout) {
        _requestTimeout = argRequestTimeout;
    }

    public void setRetrySleepMillis(int argRetrySleepMillis) {
        _retrySleepMillis = argRetrySleepMillis;
    }

    public void setThreadCount(int argThreadCount) {
        _threadCount = argThreadCount;
    }

    public void setTransTypesToFilter(SortedSet<String> argTransTypesToFilter) {
        _transTypesToFilter = argTransTypesToFilter;
    }

    public void setType(BroadcasterType argType) {
        _type = argType;
    }

    public void setUseCompressionFlag(boolean argUseCompressionFlag) {
        _useCompressionFlag = argUseCompressionFlag;
    }

    public void setUserName(String argUserName) {
        _userName = argUserName;
    }
}
