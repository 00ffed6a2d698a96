/*
 * A ServiceException subtype for timeouts. Its cause constructor records only the cause's class
 * name and does not chain the cause itself.
 */
package jp.co.prinera.soa.framework.client.exception;

public class ServiceTimeoutException extends ServiceException {
	private static final long serialVersionUID = 2710852241831572171L;

	public ServiceTimeoutException(String message) {
        super(message);
    }

    public ServiceTimeoutException(String message, Throwable cause) {
        super(message);
        if (cause != null) {
        	this.setCauseExceptionClass(cause.getClass().getName());
        }
    }
}
