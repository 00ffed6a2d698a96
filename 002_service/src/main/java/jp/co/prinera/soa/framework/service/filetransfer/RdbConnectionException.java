package jp.co.prinera.soa.framework.service.filetransfer;

/**
 * データソース接続例外。
 * <p>
 * データソースへの接続失敗時に発行されます。
 * </p>
 */
class RdbConnectionException extends Exception {

    /** serialVersionUID */
    private static final long serialVersionUID = 6221079070986484254L;

    /**
     * コンストラクタ。
     * 
     * @param message エラーメッセージ
     */
    public RdbConnectionException(String message) {
        // The message is stored with no cause.
        super(message);
    }

    /**
     * コンストラクタ。
     * 
     * @param cause 例外原因
     */
    public RdbConnectionException(Throwable cause) {
        // With no message given, the detail message becomes cause.toString(), or null when the
        // cause is null.
        super(cause);
    }

    /**
     * コンストラクタ。
     * 
     * @param message エラーメッセージ
     * @param cause 例外原因
     */
    public RdbConnectionException(String message, Throwable cause) {
        // Keeps both the message and the underlying cause.
        super(message, cause);
    }

}
