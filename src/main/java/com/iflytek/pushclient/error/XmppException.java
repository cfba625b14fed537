/*
 * Checked exception that carries an XmppError, a StreamError or a wrapped Throwable; getMessage,
 * toString and printStackTrace consult these in a fixed order. The wrapped throwable is kept in
 * this class's own cause field and is never passed to the Exception constructor. As a result
 * getCause() returns null, and the printStackTrace overrides print the nested trace themselves.
 */
package com.iflytek.pushclient.error;

import java.io.PrintStream;
import java.io.PrintWriter;

public class XmppException extends Exception {

    /**
     * No constructor sets this field; it is filled only by direct assignment.
     */
    public StreamError streamError = null;
    public XmppError xmppError = null;
    public Throwable cause = null;

    public XmppException(){
        super();
    }
    public XmppException(XmppError xmppError) { 
        super(); 
        this.xmppError = xmppError;
    }

    public XmppException(String message, XmppError xmppError, Throwable cause) {
        super(message);
        this.xmppError = xmppError;
        this.cause = cause;
    }
    
    public XmppError getXmppError() {
        return xmppError; 
    }
    public StreamError getStreamError() {
        return streamError; 
    }
    /**
     * Returns the first available of: the wrapped cause's message, the message given at
     * construction, the XmppError's text, then the StreamError's text. Returns null when none of
     * these exists.
     */
    @Override
    public String getMessage() {
        if (cause != null) {
            return cause.getMessage();
        } else {
            String message = super.getMessage();
            if (message == null&&xmppError!=null) {
                return xmppError.toString();
            } else {
                if (message == null&&streamError!=null) {
                    return streamError.toString();
                }
            }
            return message;
        }
    }
    public void printStackTrace() {
        printStackTrace(System.err);
    }
    /**
     * With a cause, returns only the cause's message. Otherwise joins the construction message and
     * ": " with the XmppError and StreamError text, e.g. "login failed: not-authorized(401)", or
     * returns an empty string when all are null.
     */
    public String toString() {
        if (cause != null) {
            return cause.getMessage();
        } else {
            StringBuilder buf = new StringBuilder();
            String message = super.getMessage();
            if (message != null) {
                buf.append(message).append(": ");
            }
            if (xmppError != null) {
                buf.append(xmppError);
            } 
            if(streamError!=null)
            {
                buf.append(streamError);
            }
            if (cause != null) {
                buf.append("\n  -- caused by: ").append(cause);
            }
            return buf.toString();
        }
    }

    /**
     * Prints this exception's own trace first, then the wrapped cause's trace under a "Nested
     * Exception: " line; the PrintWriter overload below does the same.
     */
    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        if (cause != null) {
            out.println("Nested Exception: ");
            cause.printStackTrace(out);
        }
    }
    

    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        if (cause != null) {
            out.println("Nested Exception: ");
            cause.printStackTrace(out);
        }
    }
}
