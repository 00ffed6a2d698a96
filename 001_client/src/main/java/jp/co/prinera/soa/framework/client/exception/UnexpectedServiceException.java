/*
 * A ServiceException subtype that only passes its message and cause to the parent constructor.
 */
package jp.co.prinera.soa.framework.client.exception;

/**
 * サービス呼び出しで想定外の例外が発生したことを表す例外.
 */
public class UnexpectedServiceException extends ServiceException {
	private static final long serialVersionUID = -3360186218871425385L;

	public UnexpectedServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
