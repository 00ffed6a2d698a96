/*
 * Runs before service invocation and fills the thread-local request status for the current call.
 * It stores the dispatched method name; the user ID, system ID and access key read from a
 * clientInfo element in the request DOM; the configured screen ID; and the function ID, message
 * and on/off flag for access logging. A request with no clientInfo element is rejected with a
 * Fault. The configured function ID is the default, and an AccessLogInfo entry whose method
 * matches the called method overrides it and turns logging on.
 */
package jp.co.prinera.soa.framework.service.interceptor.accesslog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import jp.co.prinera.soa.framework.service.core.ServiceRequestThreadLocal;
import jp.co.prinera.soa.framework.service.exception.ServiceException;
import jp.co.prinera.soa.framework.service.interceptor.BaseInterceptor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.Phase;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *[概 要] アクセスログ情報をリクエスト状態に設定するインターセプタ<br>
 */
public class AccessLogInterceptor extends BaseInterceptor {

    private Log _logger = LogFactory.getLog(AccessLogInterceptor.class);

    private JAXBContext _jaxbContext;
    private String _systemId;
    private String _screenId;
    private String _functionId;

    /**
     * These are per-method overrides, checked in list order by handleMessage. Only the first entry
     * whose method equals the called method name is applied.
     */
    private List<AccessLogInfo> _accessLogInfoList = new ArrayList<AccessLogInfo>();

    private final static String SOAP_HEADER_CLIENTINFO = "clientInfo";

    /**
     * コンストラクタ
     */
    public AccessLogInterceptor() {
        super(Phase.PRE_INVOKE);

        try {
            _jaxbContext = JAXBContext.newInstance(ClientInfo.class);
        } catch (JAXBException e) {
            // A JAXB setup failure makes the interceptor fail at construction rather than on each
            // request.
            throw new IllegalStateException("Assertion Error");
        }
    }

    /*
     * (非 Javadoc)
     * @see org.apache.cxf.interceptor.Interceptor#handleMessage(org.apache.cxf.message.Message)
     */
    public void handleMessage(Message message) {
        _logger.debug("AccessLogInterceptor#handleMessage");

        //処理のメソッドを取得する。
        Method method = super.getMethod(message);

        String methodName = method.getName();

        //ThreadLocalに処理のメソッド名称を設定する。
        ServiceRequestThreadLocal.getRequestStatus().setMethodName(methodName);

        //SOAPHeaderからクライアント情報を取得する。
        ClientInfo clientInfo = parseClientInfo(message);

        //ThreadLocalにクライアントからのリクエストのユーザID、システムID、アクセスキー、画面IDを設定する。
        ServiceRequestThreadLocal.getRequestStatus().setUserId(clientInfo.getUserId());
        ServiceRequestThreadLocal.getRequestStatus().setClientSystemId(clientInfo.getSystemId());
        ServiceRequestThreadLocal.getRequestStatus().setAccessKey(clientInfo.getAccessKey());
        ServiceRequestThreadLocal.getRequestStatus().setScreenId(_screenId);

        // A null or empty configured function ID turns logging off by default. For example, with
        // functionId unset and a list entry for method "find", a call to "find" still ends with
        // logging on, because the loop below overrides this setting.
        if (_functionId == null || _functionId.length() == 0) {
            //機能IDが設定されていない場合は、ログ収集しない。
            ServiceRequestThreadLocal.getRequestStatus().setAccessLogEnabled(false);

        } else {
            //機能IDが設定されていれば、ログ収集する。
            ServiceRequestThreadLocal.getRequestStatus().setFunctionId(_functionId);

            ServiceRequestThreadLocal.getRequestStatus().setAccessLogEnabled(true);
        }

        //もし、メソッド名称に合わせて機能IDが登録されている場合は、その機能IDを設定する。
        for (AccessLogInfo accessLogInfo : _accessLogInfoList) {
            if (methodName.equals(accessLogInfo.getMethod())) {

                ServiceRequestThreadLocal.getRequestStatus().setFunctionId(accessLogInfo.getFunctionId());

                // The entry's message is "0" when none was set on the AccessLogInfo.
                ServiceRequestThreadLocal.getRequestStatus().setMessage(accessLogInfo.getMessage());

                ServiceRequestThreadLocal.getRequestStatus().setAccessLogEnabled(true);

                break;
            }
        }
    }

    /**
     * This throws the Fault from createFaultForServiceException whenever the search result is not
     * a clientInfo element, so the steps after it in handleMessage always get a non-null
     * ClientInfo.
     */
    private ClientInfo parseClientInfo(Message message) {

        Node node = message.getContent(Node.class);

        node = searchNodeByLocalName(node, SOAP_HEADER_CLIENTINFO);

        if (node.getLocalName() != null && node.getLocalName().equals(SOAP_HEADER_CLIENTINFO)) {

            return createClientInfoByLocalName(node);

        } else {

            ServiceException se = new ServiceException("認証情報がリクエストに存在しません。");

            throw super.createFaultForServiceException(message, se);
        }
    }

    /**
     * This is a depth-first search that reuses rootNode as its running result. Each child's
     * subtree is searched in turn and its result replaces rootNode, and the loop breaks on the
     * next iteration once rootNode has the wanted local name. The result can be a node that does
     * not match, such as a node from the last child's subtree, or the node itself when it has no
     * children, so callers must check its name. Example: a root with children Header and Body,
     * with clientInfo under Header. At i=0 the search returns clientInfo, and at i=1 the match is
     * seen and the loop breaks.
     */
    private Node searchNodeByLocalName(Node rootNode, String localName) {

        NodeList nodeList = rootNode.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            if (rootNode.getLocalName() != null && rootNode.getLocalName().equals(localName)) {
                break;
            } else {
                rootNode = searchNodeByLocalName(nodeList.item(i), localName);
            }
        }

        return rootNode;
    }

    /**
     * Reads only the direct child elements named userId, systemId and accessKey, trimming their
     * text. Other children are skipped, a missing field stays null, and a repeated field keeps its
     * last value.
     */
    private ClientInfo createClientInfoByLocalName(Node rootNode) {

        ClientInfo clientInfo = new ClientInfo();

        NodeList nodeList = rootNode.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getLocalName() != null) {
                if (nodeList.item(i).getLocalName().equals("userId")) {
                    clientInfo.setUserId(nodeList.item(i).getTextContent().trim());
                } else if (nodeList.item(i).getLocalName().equals("systemId")) {
                    clientInfo.setSystemId(nodeList.item(i).getTextContent().trim());
                } else if (nodeList.item(i).getLocalName().equals("accessKey")) {
                    clientInfo.setAccessKey(nodeList.item(i).getTextContent().trim());
                }
            }
        }

        return clientInfo;
    }

    /**
     * システムIDを取得する。
     * @return システムID
     */
    public String getSystemId() {
        return _systemId;
    }

    /**
     * システムIDを設定する。
     * @param システムID
     */
    public void setSystemId(String systemId) {
        _systemId = systemId;
    }

    /**
     * 画面IDを取得する。
     * @return 画面ID
     */
    public String getScreenId() {
        return _screenId;
    }

    /**
     * 画面IDを設定する。
     * @param 画面ID
     */
    public void setScreenId(String screenId) {
        _screenId = screenId;
    }

    /**
     * 機能IDを取得する。
     * @return 機能ID
     */
    public String getFunctionId() {
        return _functionId;
    }

    /**
     * 機能IDを設定する。
     * @param 機能ID
     */
    public void setFunctionId(String functionId) {
        _functionId = functionId;
    }

    /**
     * アクセスログ情報リストを取得する。
     * @return　　アクセスログ情報リスト
     */
    public List<AccessLogInfo> getAccessLogInfoList() {
        return _accessLogInfoList;
    }

    /**
     * アクセスログ情報リストを設定する。
     * @param アクセスログリスト
     */
    public void setAccessLogInfoList(List<AccessLogInfo> accessLogInfoList) {
        _accessLogInfoList = accessLogInfoList;
    }
}
