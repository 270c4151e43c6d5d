package dtv.pos.common;

/**
 * Stand-in for the Xstore platform class of this name, which is not to be had: the transaction types
 * that a broadcaster may filter, by code.
 */
public enum TransactionType {
    RETAIL_SALE,
    POST_VOID,
    NO_SALE,
    TENDER_CONTROL,
    TILL_CONTROL,
    SESSION_CONTROL,
    INVENTORY_CONTROL,
    ACCOUNT_RECEIVABLE,
    TIMECLOCK,
    SYSTEM_OPEN,
    SYSTEM_CLOSE;

    public static TransactionType[] getInstances() {
        return values();
    }

    public String getCode() {
        return name();
    }
}
