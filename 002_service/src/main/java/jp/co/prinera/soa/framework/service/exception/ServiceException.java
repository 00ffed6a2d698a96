/*
 * Checked exception sent to clients, carrying a log id, an optional stack trace text, an error
 * code, the cause's class name and a list of attributes. WebFault names ServiceExceptionBean as
 * its fault bean, and the bean-taking constructor rebuilds all of these fields from such a bean.
 * ExceptionHandler.createServiceException builds it with the message-and-cause constructor and
 * fills the other fields through setters.
 */
package jp.co.prinera.soa.framework.service.exception;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.WebFault;

@WebFault(faultBean = "jp.co.prinera.soa.framework.service.exception.ServiceExceptionBean",
    targetNamespace = "http://exception.service.framework.soa.prinera.co.jp/")
public class ServiceException extends Exception {

    /**
     * シリアルバージョンUID.
     */
    private static final long serialVersionUID = -5146186154780640306L;

    private String _logId;

    private String _stackTraceInfo;

    private String _errorCode;

    private String _causeExceptionClass;

    /**
     * Starts empty, so getAttributeList returns a list unless setAttributeList or a bean supplied
     * null.
     */
    private List<ServiceExceptionAttribute> _attributeList = new ArrayList<ServiceExceptionAttribute>();

    public ServiceException(final String message) {
        super(message);
    }

    public ServiceException(final String message, final Throwable cause) {
        // The cause is not handed to Exception, so getCause returns null. Only the cause's class
        // name, for example java.lang.IllegalStateException, goes with this exception.
        super(message);

        if (cause != null){
            _causeExceptionClass = cause.getClass().getName();
        }
    }

    public ServiceException(final String message, final ServiceExceptionBean bean) {
        super(message);

        // A null bean leaves every field at its default: null strings and an empty attribute list.
        if (bean != null) {
            _logId = bean.getLogId();
            _stackTraceInfo = bean.getStackTraceInfo();
            _errorCode = bean.getErrorCode();
            _causeExceptionClass = bean.getCauseExceptionClass();
            // Takes the bean's list object itself, so a later change made through either object is
            // seen by both.
            _attributeList = bean.getAttributeList();
        }
    }

    public String getLogId() {
        return _logId;
    }

    public void setLogId(final String logId) {
        this._logId = logId;
    }

    public String getStackTraceInfo() {
        return _stackTraceInfo;
    }

    public void setStackTraceInfo(final String stackTraceInfo) {
        this._stackTraceInfo = stackTraceInfo;
    }

    public String getErrorCode() {
        return _errorCode;
    }

    public void setErrorCode(final String errorCode) {
        this._errorCode = errorCode;
    }


    public String getCauseExceptionClass() {
        return _causeExceptionClass;
    }

    public void setCauseExceptionClass(final String causeExceptionClass) {
        this._causeExceptionClass = causeExceptionClass;
    }

    public List<ServiceExceptionAttribute> getAttributeList() {
        return _attributeList;
    }

    public void setAttributeList(final List<ServiceExceptionAttribute> attributeList) {
        this._attributeList = attributeList;
    }
}
