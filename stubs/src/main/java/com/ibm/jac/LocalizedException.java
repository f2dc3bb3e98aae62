/*
 * Stand-in for the compliance client's localized exception. It looks up no catalog: the message is
 * the text that the caller passes, formatted with the inserts.
 */
package com.ibm.jac;

import java.text.MessageFormat;

public class LocalizedException extends Exception {

    private String text;
    private Object[] inserts;

    public LocalizedException(String messageID, String catalogID, String text) {
        this(messageID, catalogID, text, null);
    }

    public LocalizedException(String messageID, String catalogID, String text, Object[] inserts) {
        this.text = text;
        this.inserts = inserts;
    }

    public String getMessage() {
        if (text == null || inserts == null) {
            return text;
        }
        return MessageFormat.format(text, inserts);
    }
}
