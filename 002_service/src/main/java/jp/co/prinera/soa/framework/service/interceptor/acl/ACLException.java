/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package jp.co.prinera.soa.framework.service.interceptor.acl;

/**
 *[概 要] ACLチェックで呼び出し元が拒否されたことを表す例外<br>
 */
public class ACLException extends Exception {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = 1838270475164935112L;

    public ACLException(String message) {
        super(message);
    }
}
