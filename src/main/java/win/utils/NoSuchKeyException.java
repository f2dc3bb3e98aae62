package win.utils;

/**
 * Registry error for a key that cannot be found; it adds nothing beyond RegistryException.
 */
public class NoSuchKeyException extends RegistryException {

    /**
     * Creates the exception with no message ID, catalog or text.
     */
    public NoSuchKeyException() {
        super();
    }

    /**
     * @param text
     *          Prepared message text
     */
    public NoSuchKeyException(String text) {
        super(text);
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
    public NoSuchKeyException(String _messageID, String _catalogID, 
                              String _text) {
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
     *          Inserts to replace tokenized text in preparation of the message
     */
    public NoSuchKeyException(String _messageID, String _catalogID, 
                              String _text, Object[] _subs) {
        super(_messageID, _catalogID, _text, _subs);
    }

}
