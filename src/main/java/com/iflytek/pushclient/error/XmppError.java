/*
 * Models an XMPP stanza error. A Condition constant is looked up in the static ErrorInfo table to
 * fill in the error's type and numeric code, and toString combines the condition's text, that code
 * and an optional description. Condition instances act as keys by identity, since Condition does
 * not override equals or hashCode, so only the predefined constants find an entry in the table.
 * All fields are public and mutable, and nothing here keeps them consistent after construction.
 */
package com.iflytek.pushclient.error;

import java.util.HashMap;
import java.util.Map;

public class XmppError {

    public String condition;
    /**
     * Numeric code taken from the table, or 0 when the condition has no entry. Several conditions
     * share a value (400, 404, 500, 302 and 407), so the code alone does not identify the
     * condition.
     */
    public int code;
    public String description;
    /**
     * Type taken from the table, or null when the condition has no entry; getType returns it
     * unchanged.
     */
    public Type2 type;

    public static enum Type2 {
        /**
		 * To notify the sender to wait for an asynchronous response
		 */
		WAIT,
		/**
		 * To terminate the exchange
		 */
		CANCEL,
		/**
		 * To retry after changing the data sent
		 */
		MODIFY,
		/**
		 * To retry after providing credentials
		 */
		AUTH,
		/**
		 * To proceed (the condition was only a warning)
		 */
		CONTINUE
	};
	
    /**
     * Pairs a Type2 with a numeric code. conditionMap is filled once, when the class is
     * initialised, with one entry per predefined Condition.
     */
    public static class ErrorInfo {
        /**
         * Keyed by Condition identity, so a Condition built elsewhere with the same text, e.g. new
         * Condition("forbidden"), is not found and yields no type or code. The map is public and
         * mutable, so any entry put here later changes what new XmppError objects receive.
         */
        public static Map<Condition, ErrorInfo> conditionMap = new HashMap<Condition, ErrorInfo>(22);

        static {

            // Each Condition constant gets exactly one entry. A constant added to Condition
            // without an entry here gets a null type and code 0.
            conditionMap.put(Condition.INTERNAL_SERVER_ERROR, new ErrorInfo(Type2.WAIT, 500));
            conditionMap.put(Condition.FORBIDDEN, new ErrorInfo(Type2.AUTH, 403));
            conditionMap.put(Condition.BAD_REQUEST, new ErrorInfo(Type2.MODIFY, 400));
            conditionMap.put(Condition.ITEM_NOT_FOUND, new ErrorInfo(Type2.CANCEL, 404));
            conditionMap.put(Condition.CONFLICT, new ErrorInfo(Type2.CANCEL, 409));
            conditionMap.put(Condition.FEATURE_NOT_IMPLEMENTED, new ErrorInfo(Type2.CANCEL, 501));
            conditionMap.put(Condition.GONE, new ErrorInfo(Type2.MODIFY, 302));
            conditionMap.put(Condition.JID_MALFORMED, new ErrorInfo(Type2.MODIFY, 400));
            conditionMap.put(Condition.NOT_ACCEPTABLE, new ErrorInfo(Type2.MODIFY, 406));
            conditionMap.put(Condition.NOT_ALLOWED, new ErrorInfo(Type2.CANCEL, 405));
            conditionMap.put(Condition.NOT_AUTHORIZED, new ErrorInfo(Type2.AUTH, 401));
            conditionMap.put(Condition.PAYMENT_REQUIRED, new ErrorInfo(Type2.AUTH, 402));
            conditionMap.put(Condition.RECIPIENT_UNAVAILABLE, new ErrorInfo(Type2.WAIT, 404));
            conditionMap.put(Condition.REDIRECT, new ErrorInfo(Type2.MODIFY, 302));
            conditionMap.put(Condition.REGISTRATION_REQUIRED, new ErrorInfo(Type2.AUTH, 407));
            conditionMap.put(Condition.REMOTE_SERVER_NOT_FOUND, new ErrorInfo(Type2.CANCEL, 404));
            conditionMap.put(Condition.REMOTE_SERVER_TIMEOUT, new ErrorInfo(Type2.WAIT, 504));
            conditionMap.put(Condition.REMOTE_SERVER_ERROR, new ErrorInfo(Type2.CANCEL, 502));
            conditionMap.put(Condition.RESOURCE_CONSTRAINT, new ErrorInfo(Type2.WAIT, 500));
            conditionMap.put(Condition.SERVICE_UNAVAILABLE, new ErrorInfo(Type2.CANCEL, 503));
            conditionMap.put(Condition.SUBSCRIPTION_REQUIRED, new ErrorInfo(Type2.AUTH, 407));
            conditionMap.put(Condition.UNDEFINED_CONDITION, new ErrorInfo(Type2.WAIT, 500));
            conditionMap.put(Condition.UNEXPECTED_CONDITION, new ErrorInfo(Type2.WAIT, 400));
            conditionMap.put(Condition.REQUEST_TIMEOUT, new ErrorInfo(Type2.CANCEL, 408));
        }

        public ErrorInfo(Type2 type, int code) {
            this.code = code;
            this.type = type;
        }

        public int code;
        public Type2 type;
    }

    /**
     * Named error condition wrapping its text form. Only the constants map to a type and code,
     * because lookups compare references.
     */
    public static class Condition {
        public static final Condition INTERNAL_SERVER_ERROR =  new Condition("internal-server-error");  //$NON-NLS-1$
        public static final Condition FORBIDDEN =  new Condition("forbidden");                          //$NON-NLS-1$
        public static final Condition BAD_REQUEST =  new Condition("bad-request");                      //$NON-NLS-1$
        public static final Condition CONFLICT =  new Condition("conflict");                            //$NON-NLS-1$
        public static final Condition FEATURE_NOT_IMPLEMENTED =  new Condition("feature-not-implemented"); //$NON-NLS-1$
        public static final Condition GONE =  new Condition("gone");                                    //$NON-NLS-1$
        public static final Condition ITEM_NOT_FOUND =  new Condition("item-not-found");                //$NON-NLS-1$
        public static final Condition JID_MALFORMED =  new Condition("jid-malformed");                  //$NON-NLS-1$
        public static final Condition NOT_ACCEPTABLE =  new Condition("not-acceptable");                //$NON-NLS-1$
        public static final Condition NOT_ALLOWED =  new Condition("not-allowed");                      //$NON-NLS-1$
        public static final Condition NOT_AUTHORIZED =  new Condition("not-authorized");                //$NON-NLS-1$
        public static final Condition PAYMENT_REQUIRED =  new Condition("payment-required");            //$NON-NLS-1$
        public static final Condition RECIPIENT_UNAVAILABLE =  new Condition("recipient-unavailable");  //$NON-NLS-1$
        public static final Condition REDIRECT =  new Condition("redirect");                            //$NON-NLS-1$
        public static final Condition REGISTRATION_REQUIRED =  new Condition("registration-required");  //$NON-NLS-1$
        public static final Condition REMOTE_SERVER_ERROR =  new Condition("remote-server-error");      //$NON-NLS-1$
        public static final Condition REMOTE_SERVER_NOT_FOUND =  new Condition("remote-server-not-found"); //$NON-NLS-1$
        public static final Condition REMOTE_SERVER_TIMEOUT =  new Condition("remote-server-timeout");   //$NON-NLS-1$
        public static final Condition RESOURCE_CONSTRAINT =  new Condition("resource-constraint");      //$NON-NLS-1$
        public static final Condition SERVICE_UNAVAILABLE =  new Condition("service-unavailable");      //$NON-NLS-1$
        public static final Condition SUBSCRIPTION_REQUIRED =  new Condition("subscription-required");  //$NON-NLS-1$
        public static final Condition UNDEFINED_CONDITION =  new Condition("undefined-condition");      //$NON-NLS-1$
        public static final Condition UNEXPECTED_CONDITION =  new Condition("unexpected-condition");    //$NON-NLS-1$
        public static final Condition REQUEST_TIMEOUT =  new Condition("request-timeout");              //$NON-NLS-1$

        public Condition(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }

        public String value;
    }
    
    /**
     * The condition must be non-null because condition.value is read unconditionally; the
     * description may be null. Example: (Condition.FORBIDDEN, "denied") gives condition
     * "forbidden", type AUTH and code 403.
     */
    public XmppError(Condition condition, String description) {
        ErrorInfo errorInfo = ErrorInfo.conditionMap.get(condition);
        this.condition = condition.value;
        // An unmapped condition leaves type null and code 0 instead of failing.
        if (errorInfo != null) {
            type = errorInfo.type;
            code = errorInfo.code;
        }
        this.description = description;

    }

    public Type2 getType() {
        return type;
    }

    /**
     * Writes condition(code), then a space and the description when there is one, e.g.
     * "forbidden(403) denied", or "forbidden(403)" with a null description. The parentheses and
     * code are always written, so an unmapped condition shows "(0)".
     */
    public String toString() {
        StringBuffer txt = new StringBuffer();
        if (condition != null) {
            txt.append(condition);
        }
        txt.append("(");
        txt.append(code);
        txt.append(")");
        if (description != null) {
            txt.append(" ").append(description);
        }
        return txt.toString();
    }

}
