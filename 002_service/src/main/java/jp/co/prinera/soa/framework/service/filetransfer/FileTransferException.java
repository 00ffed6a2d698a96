/*
 * Checked failure for storing, loading or sweeping repository files, always carrying a message and
 * its underlying cause.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

public class FileTransferException extends Exception {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -3506839478287452126L;

    public FileTransferException(String message, Throwable cause) {
        super(message, cause);
    }

}
