/*
 * Provides the shared base for the CXF phase interceptors here: subclasses pass their phase to the
 * constructor, call getMethod to find the Java method CXF will dispatch the current exchange to,
 * and call createFaultForServiceException to turn a ServiceException into a Fault marked as a
 * checked application fault.
 */
package jp.co.prinera.soa.framework.service.interceptor;

import java.lang.reflect.Method;

import jp.co.prinera.soa.framework.service.exception.ServiceException;

import org.apache.cxf.service.invoker.MethodDispatcher;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.FaultMode;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.model.BindingOperationInfo;

/**
 *[概 要] インターセプタの基底クラス<br>
 */
public abstract class BaseInterceptor extends AbstractPhaseInterceptor<Message> {

    /**
     * コンストラクタ
     * @param phase フェーズ
     */
    public BaseInterceptor(String phase) {
        super(phase);
    }

    /**
     * 決められたフォーマットでのSOAPFaultを生成する。
     * @param message メッセージ
     * @param se サービス例外
     * @return SOAPFault
     */
    protected Fault createFaultForServiceException(Message message, ServiceException se) {

        // This flags the exchange's inbound message, not necessarily the message passed in, so
        // that CXF treats the Fault as a checked application fault. Callers throw the returned
        // Fault themselves.
        message.getExchange().getInMessage().put(FaultMode.class, FaultMode.CHECKED_APPLICATION_FAULT);

        return new Fault(se);
    }

    /**
     * CXFから呼び出された処理のメソッドを取得する。
     * @return　処理のメソッド
     */
    protected Method getMethod(Message message) {

        Exchange exchange = message.getExchange();

        BindingOperationInfo bop = exchange.get(BindingOperationInfo.class);

        Service service = exchange.get(Service.class);
        MethodDispatcher md = (MethodDispatcher) service.get(MethodDispatcher.class.getName());
        return md.getMethod(bop);
    }
}
