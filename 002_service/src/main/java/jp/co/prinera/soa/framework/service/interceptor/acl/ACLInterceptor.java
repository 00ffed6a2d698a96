/*
 * Runs before service invocation and authorizes the call using the credentials and method name
 * that AccessLogInterceptor stores in the thread-local request status. Missing values or a failed
 * ACL lookup raise ACLException. handleMessage converts it through ExceptionHandler into a
 * ServiceException and throws it as a checked-application Fault, which stops the request.
 */
package jp.co.prinera.soa.framework.service.interceptor.acl;

import java.util.ArrayList;
import java.util.List;

import jp.co.prinera.soa.framework.service.core.ServiceRequestThreadLocal;
import jp.co.prinera.soa.framework.service.exception.ExceptionHandler;
import jp.co.prinera.soa.framework.service.exception.ServiceException;
import jp.co.prinera.soa.framework.service.interceptor.BaseInterceptor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;

/**
 * ACLチェック
 */
public class ACLInterceptor extends BaseInterceptor {

    private Log _logger = LogFactory.getLog(ACLInterceptor.class);

    /**
     * Entries are scanned in order, and only the first whose system ID equals the caller's is
     * consulted. An empty list rejects every request.
     */
    private List<ACLInfo> _aclInfoList = new ArrayList<ACLInfo>();

    public ACLInterceptor() {
        super(Phase.PRE_INVOKE);
    }

    public void handleMessage(Message message) {
        _logger.debug("ACLInterceptor#handleMessage");

        try {
            //リクエスト状態に設定された認証情報をチェックする。
            ServiceRequestThreadLocal.RequestStatus requestStatus = ServiceRequestThreadLocal.getRequestStatus();

            checkRequestStatusACLInfo(requestStatus, message);

            //設定されたACLと、リクエストに含まれる認証情報を比較する。
            checkACL(ServiceRequestThreadLocal.getRequestStatus().getClientSystemId(), ServiceRequestThreadLocal
                    .getRequestStatus().getAccessKey(), ServiceRequestThreadLocal.getRequestStatus().getMethodName());

        } catch (ACLException e) {
            ServiceException se = ExceptionHandler.getInstance().createServiceException(e, null, null);

            throw super.createFaultForServiceException(message, se);
        }
    }

    /**
     * System ID, access key and method name must each be non-null. An empty string passes this
     * check and is judged by checkACL.
     */
    private void checkRequestStatusACLInfo(ServiceRequestThreadLocal.RequestStatus requestStatus, Message message)
            throws ACLException {

        if (requestStatus.getClientSystemId() == null) {
            throw new ACLException("認証情報(システムID)がリクエストに存在しません。");
        }

        if (requestStatus.getAccessKey() == null) {
            throw new ACLException("認証情報(認証キー)がリクエストに存在しません。");
        }

        if (requestStatus.getMethodName() == null) {
            throw new ACLException("認証情報(メソッド名)がリクエストに存在しません。");
        }
    }

    /**
     * An unknown system ID, or a known one with the wrong key, is reported as a system
     * authentication failure. Correct credentials with a method excluded by the entry's allow or
     * deny lists are reported as a missing permission. Because isUsableMethod repeats the
     * credential check, the second test can fail only on the method lists.
     */
    private void checkACL(String systemId, String accessKey, String methodName) throws ACLException {

        for (ACLInfo aclInfo : _aclInfoList) {
            if (aclInfo.getSystemId().equals(systemId)) {

                //比較用のACL条件を一致しない場合は、システム認証エラーとする。
                if (aclInfo.isUsableSystem(systemId, accessKey) == false) {
                    throw new ACLException("システム認証に失敗しました。");
                }

                if (aclInfo.isUsableMethod(systemId, accessKey, methodName) == false) {
                    throw new ACLException("使用権限の無いメソッドです。");
                }

                return;
            }
        }

        throw new ACLException("システム認証に失敗しました。");
    }

    /**
     * ACLリスト（システムID・認証キー等）を取得する。
     * @return　ACLリスト
     */
    public List<ACLInfo> getAclInfoList() {
        return _aclInfoList;
    }

    /**
     * ACLリスト（システムID・認証キー等）を設定する。
     * @param ACLリスト
     */
    public void setAclInfoList(List<ACLInfo> aclInfoList) {
        _aclInfoList = aclInfoList;
    }
}
