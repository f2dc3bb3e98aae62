package win.utils;

/**
 * Thrown when a registry type name is not one of the names RegistryValue knows.
 */
public class UnsupportedTypeException extends RegistryException {

    /**
     * Creates the exception with no message ID, catalog or text.
     */
    public UnsupportedTypeException() {
        super();
    }

    /**
     * @param text
     *          Prepared message text
     */
    public UnsupportedTypeException(String text) {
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
    public UnsupportedTypeException(String _messageID, String _catalogID,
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
     *          Inserts to replace tokenized text in preparation of the
     *          message
     */
    public UnsupportedTypeException(String _messageID, String _catalogID,
                                    String _text, Object[] _subs) {
        super(_messageID, _catalogID, _text, _subs);
    }

}
