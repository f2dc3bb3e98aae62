package win.utils;

import com.ibm.jac.LocalizedException;

/**
 * Base of the registry errors. Catching this type catches the missing-key, missing-value and
 * unsupported-type cases too.
 */
public class RegistryException extends LocalizedException {
    
    /**
     * All message fields are null, so there is no catalog lookup and no text.
     */
    public RegistryException() {
        super(null, null, null);
    }
    
    /**
     * @param text
     *          Prepared message text
     */
    public RegistryException(String text) {
        // No message ID or catalog is set, so the text is used as it stands.
        super(null, null, text, null);
    }
    
    /**
     * @param _messageID
     *          String key for a message
     * @param _catalogID
     *          Name of the catalog containing the message, or null if no 
     *          catalog is to be used
     * @param _text
     *          Prepared message text to use if catalogID is null or the 
     *          message cannot be found
     */
    public RegistryException(String _messageID, String _catalogID, String _text) {
        super(_messageID, _catalogID, _text);
    }
    
    /**
     * @param _messageID
     *          String key for a message
     * @param _catalogID
     *          Name of the catalog containing the message, or null if no 
     *          catalog is to be used
     * @param _text
     *          Prepared message text to use if catalogID is null or the 
     *          message cannot be found
     * @param _subs
     *          Inserts to replace tokenized text in preparation of the 
     *          message
     */
    public RegistryException(String _messageID, String _catalogID, String _text,
                          Object[] _subs) {
        super(_messageID, _catalogID, _text, _subs);
    }
    
}
