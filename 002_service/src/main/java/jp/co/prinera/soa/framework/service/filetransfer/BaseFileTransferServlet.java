/*
 * Shared base for the upload and download servlets. It checks a caller's system ID and access key
 * against access-control entries held in the Spring web application context. It also writes a
 * service exception as an XML body, flagged by a response header. init must run before
 * setServiceException, because it builds the JAXB context that marshalling uses. The upload and
 * download servlets call checkACL first and, on refusal or failure, call setServiceException
 * instead of writing normal output.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import jp.co.prinera.soa.framework.service.exception.ServiceException;
import jp.co.prinera.soa.framework.service.exception.ServiceExceptionBean;
import jp.co.prinera.soa.framework.service.interceptor.acl.ACLInfo;
import jp.co.prinera.soa.framework.service.interceptor.acl.ACLInfoList;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public abstract class BaseFileTransferServlet extends HttpServlet {

    /** serialVersionUID */
    private static final long serialVersionUID = 4719901497588880416L;

    /** リクエストヘッダ情報：認証情報 ユーザID */
    protected static final String HTTP_REQHEAD_USERID = "userId";

    /** リクエストヘッダ情報：認証情報 システムID */
    protected static final String HTTP_REQHEAD_SYSTEMID = "systemId";

    /** リクエストヘッダ情報：認証情報 アクセスキー */
    protected static final String HTTP_REQHEAD_ACCESSKEY = "accessKey";

    /** レスポンスヘッダ情報：例外通知フラグ */
    private static final String HTTP_RESHEAD_EXCEPTION_FLG = "exceptionFlg";

    /**
     * JAXBコンテキスト。<br>
     * シリアライズ、デシリアライズ処理の為に利用する共有リソース。<br>
     */
    private JAXBContext _context;

    /**
     * Builds the JAXB context once per servlet instance; it is bound only to ServiceExceptionBean,
     * so only that type can be marshalled here.
     */
    @Override
    public void init() throws ServletException {
        super.init();

        try {
            // JAXBコンテキストの生成
            _context = JAXBContext.newInstance(ServiceExceptionBean.class);
        } catch (JAXBException e) {
            // JAXBコンテキストが生成できない状態は、サーバ設定に誤りがある（ランタイムエラーで対処）
            throw new IllegalStateException("Assertion Error", e);
        }
    }

    /**
     * サービス例外をXMLシリアライズして出力します。<br>
     * 
     * @param response 出力先のレスポンス
     * @param se 出力するサービス例外
     */
    void setServiceException(HttpServletResponse response, ServiceException se) {
        try {
            // Beanに詰め替え
            ServiceExceptionBean bean = new ServiceExceptionBean();
            // Copies each field of the exception into the JAXB bean, because the context knows
            // only the bean type and cannot marshal the exception itself.
            bean.setAttributeList(se.getAttributeList());
            bean.setCauseExceptionClass(se.getCauseExceptionClass());
            bean.setErrorCode(se.getErrorCode());
            bean.setLogId(se.getLogId());
            bean.setMessage(se.getMessage());
            bean.setStackTraceInfo(se.getStackTraceInfo());

            // シリアライズ
            Marshaller marshaller = _context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

            // The exceptionFlg header lets the client tell an error body from normal output. Both
            // are set before the body, whose writing may commit the response.
            response.setContentType("text/xml");

            // レスポンスにサービスで例外がハンドリングされた旨フラグ立て
            response.addHeader(HTTP_RESHEAD_EXCEPTION_FLG, String.valueOf(true));

            // レスポンス編集
            marshaller.marshal(bean, response.getOutputStream());

        } catch (JAXBException e) {
            // シリアライズに失敗した状態は、サーバ設定に誤りがある（ランタイムエラーで対処）
            throw new IllegalStateException("Assertion Error", e);

        } catch (IOException e) {
            // A failure writing the body is also rethrown unchecked, so callers never see a
            // checked IOException from this method.
            throw new IllegalStateException("Assertion Error", e);
        }
    }

    /**
     * サービス呼び出し元システムのアクセス制限の判定処理。<br>
     * 
     * @param systemId システムID
     * @param accessKey アクセスキー
     * @return 判定結果 true：許可 / false：拒否
     */
    boolean checkACL(String systemId, String accessKey)
    {
        // アプリケーションコンテキストの取得
        ServletContext servletContext = getServletContext();
        // Looks up a bean whose name equals this servlet's configured name, so each servlet needs
        // a matching ACLInfoList bean under that name.
        ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(servletContext);

        // アプリケーションコンテキストから利用可能なサービスの定義情報を取得
        ACLInfoList aclInfoList = (ACLInfoList) context.getBean(getServletName());

        // Grants access on the first entry that accepts the pair; an empty list, or no match at
        // all, falls through to false.
        for (ACLInfo aclInfo : aclInfoList.getAclInfoList()) {

            if (aclInfo.isUsableSystem(systemId, accessKey)) {

                return true;
            }
        }

        return false;
    }
}
