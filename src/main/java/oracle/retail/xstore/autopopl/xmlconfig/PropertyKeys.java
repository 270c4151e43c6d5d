package oracle.retail.xstore.autopopl.xmlconfig;

/**
 * 
 * Keys used to retrieve configuration property values.
 * 
 *
 */
public class PropertyKeys {

    /**
     * 
     * Keys used to retrieve broadcaster property values.
     * 
     *
     */
    public enum Broadcaster {

        /**
         * Organization id of remote broadcast host.
         */
        ORGID,

        /**
         * Identifier of remote broadcaster.
         */
        BROADCASTERSERVICEID,

        /**
         * Address of remote broadcast host.
         */
        ENDPOINTADDRESS,

        /**
         * Encrypted value for username used to authenticate with broadcast host.
         */
        ENCRYPTEDUSERNAME,

        /**
         * Encrypted value for password used to authenticate with broadcast host.
         */
        ENCRYPTEDPASSWORD,

        /**
         * Read timeout in milliseconds for SOAP API calls.
         */
        REQUESTTIMEOUT,

        /**
         * Connect timeout parameter for SOAP API calls.
         */
        CONNECTTIMEOUT,

        /**
         * Default organization code for entity mappings that do not specify an organization.
         */
        RELATEORGCODE,

        /**
         * If <tt>true</tt> than GZIP compression is used.
         */
        USECOMPRESSIONFLAG,

        /**
         * Time interval in milliseconds to sleep between retries when sending messages to broadcast host.
         */
        RETRYSLEEPMILLIS,

        /**
         * Interval in milliseconds for polling for broadcast messages.
         */
        POLLINGINTERVALMILLIS,

        /**
         * Number of work threads to use for broadcasting.
         */
        THREADCOUNT,

        /**
         * Number of messages to retrieve from queue at one time when broadcasting.
         */
        WORKQUEUEBATCHREADSIZE;
    }

    /**
     * 
     * Keys used to retreive integration property values.
     * 
     *
     */
    public enum Integration {

        /**
         * Organization id of remote integration host.
         */
        ORGANIZATIONID,

        /**
         * Base URI of remote host.
         */
        ENDPOINTURL,

        /**
         * Prefix string used to construct full URIs to service endpoints.
         */
        SERVICEPATHPREFIX,

        /**
         * Prefix string used to construct ping URIs.
         */
        PINGPATHPREFIX,

        /**
         * Value for <tt>oauth2</tt> configuration property.
         */
        OAUTH2,

        /**
         * Value for <tt>host</tt> configuration property.
         */
        HOST,

        /**
         * Value for <tt>workingDir</tt> configuration property.
         */
        WORKINGDIR,

        /**
         * Value for <tt>userName</tt> configuration property.
         */
        USERNAME,

        /**
         * Value for <tt>password</tt> configuration property.
         */
        PASSWORD,

        /**
         * Value for <tt>readTimeout</tt> configuration property.
         */
        READTIMEOUT,

        /**
         * Value for <tt>connectTimeout</tt> configuration property.
         */
        CONNECTTIMEOUT,

        /**
         * Value for <tt>attachmentType</tt> configuration property.
         */
        ATTACHMENTTYPE,

        /**
         * Value for <tt>fileName</tt> configuration property.
         */
        FILENAME,

        /**
         * Value for <tt>exportUri</tt> configuration property.
         */
        EXPORTURI,

        /**
         * Value for <tt>extractDirectory</tt> configuration property.
         */
        EXTRACTDIRECTORY,

        /**
         * Value for <tt>delta</tt> configuration property.
         */
        DELTA,

        /**
         * Value for <tt>downloadTime</tt> configuration property.
         */
        DOWNLOADTIME,

        /**
         * Value for <tt>accountId</tt> configuration property.
         */
        ACCOUNTID,

        /**
         * Value for <tt>companyIds</tt> configuration property.
         */
        COMPANYIDS,

        /**
         * Value for <tt>activeDumpQueryKey</tt> configuration property.
         */
        DUMPQUERYKEY,

        /**
         * Value for <tt>activeDumpPmType</tt> configuration property.
         */
        DUMPPMTYPE,

        /**
         * Value for <tt>incomeExpenseFileType</tt> configuration property.
         */
        FILETYPE,

        /**
         * Value for <tt>daysBack</tt> configuration property.
         */
        DAYSBACK,

        /**
         * Value for <tt>compress</tt> configuration property.
         */
        COMPRESS,

        /**
         * Value for <tt>chainIds</tt> configuration property.
         */
        CHAINIDS,

        /**
         * Value for <tt>jobHistory</tt> configuration property.
         */
        JOBHISTORY,

        /**
         * Value for <tt>offsetKey</tt> configuration property.
         */
        OFFSET,

        /**
         * Value for <tt>requestLimit</tt> configuration property.
         */
        REQUESTLIMIT,

        /**
         * Value for <tt>tillAccountabilityDelta</tt> configuration property.
         */
        TILLACCOUNTABILITY,

        /**
         * Value for <tt>locale</tt> configuration property.
         */
        LOCALE,

        /**
         * Value for <tt>taxGroupId</tt> configuration property.
         */
        TAXGROUPID,

        /**
         * Value for <tt>includeFutureDate</tt> configuration property.
         */
        INCLUDEFUTUREDATE,

        /**
         * Value for <tt>includeVat</tt> configuration property.
         */
        INCLUDEVAT,

        /**
         * Value for <tt>vatRoundingCode</tt> configuration property.
         */
        VATROUNDINGCODE,

        /**
         * Value for <tt>vatRoundingDigits</tt> configuration property.
         */
        VATROUNDINGDIGITS,

        /**
         * Value for <tt>vatRoundingAtTransLevel</tt> configuration property.
         */
        VATROUNDINGATTRANSLEVEL,

        /**
         * Value for <tt>orgHierarchyActive</tt> configuration property.
         */
        ORGHIERARCHYACTIVE,

        /**
         * Value for <tt>retailLocationActive</tt> configuration property.
         */
        RETAILLOCATIONACTIVE,

        /**
         * Value for <tt>merchHierarchyActive</tt> configuration property.
         */
        MERCHHIERARCHYACTIVE,

        /**
         * Value for <tt>dimensionTypeActive</tt> configuration property.
         */
        DIMENSIONTYPEACTIVE,

        /**
         * Value for <tt>dimensionValueActive</tt> configuration property.
         */
        DIMENSIONVALUEACTIVE,

        /**
         * Value for <tt>itemActive</tt> configuration property.
         */
        ITEMACTIVE,

        /**
         * Value for <tt>enterpriseItemActive</tt> configuration property.
         */
        ENTERPRISEITEMACTIVE,

        /**
         * Value for <tt>relatedItemActive</tt> configuration property.
         */
        RELATEDITEMACTIVE,

        /**
         * Value for <tt>enterpriseItemLocActive</tt> configuration property.
         */
        ENTERPRISEITEMLOCACTIVE,

        /**
         * Value for <tt>itemLocActive</tt> configuration property.
         */
        ITEMLOCACTIVE,

        /**
         * Value for <tt>itemUpcActive</tt> configuration property.
         */
        ITEMUPCACTIVE,

        /**
         * Value for <tt>priceActive</tt> configuration property.
         */
        PRICEACTIVE,

        /**
         * Value for <tt>regularPriceChangeActive</tt> configuration property.
         */
        REGULARPRICECHANGEACTIVE,

        /**
         * Value for <tt>clearancePriceChangeActive</tt> configuration property.
         */
        CLEARANCEPRICECHANGEACTIVE,

        /**
         * Value for <tt>promotionActive</tt> configuration property.
         */
        PROMOTIONACTIVE,

        /**
         * Value for <tt>vatActive</tt> configuration property.
         */
        VATACTIVE,

        /**
         * Cron expression parameter for Quartz job trigger.  Is used to create the Cron trigger bean.
         */
        CRONEXPRESSION,

        /**
         * Repeat interval in milliseconds for trigger.
         */
        REPEATINTERVAL;
    }

    /**
     * 
     * Keys used to retrieve merchandise hierarchy level property values.
     * 
     *
     */
    public enum MerchHierLevels {

        /**
         * Number of levels available in merchandise hierarchy.
         */
        NUMBEROFLEVELSAVAILABLE,

        /**
         * Level 1 merchandise class code.
         */
        LEVEL1CODE,

        /**
         * Level 2 merchandise class code.
         */
        LEVEL2CODE,

        /**
         * Level 3 merchandise class code.
         */
        LEVEL3CODE,

        /**
         * Level 4 merchandise class code.
         */
        LEVEL4CODE;
    }
}
