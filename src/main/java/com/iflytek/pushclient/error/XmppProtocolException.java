/*
 * Checked exception type with no fields or behaviour beyond those of Exception.
 */
package com.iflytek.pushclient.error;

public class XmppProtocolException extends Exception{
}
