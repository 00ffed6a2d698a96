package jp.co.prinera.soa.framework.service.exception;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ServiceException", namespace = "http://exception.service.framework.soa.prinera.co.jp/")
@XmlType(name = "ServiceException", namespace = "http://exception.service.framework.soa.prinera.co.jp/")
public class ServiceExceptionBean {

    /**
     * Field names do not affect the XML. JAXB binds the public getter/setter pairs, so elements
     * are named after properties such as message and logId.
     */
    private String message;

    private String _logId;

    private String _stackTraceInfo;

    private String _errorCode;

    private String _causeExceptionClass;

    /**
     * The list starts empty. setAttributeList can replace it with null.
     */
    private List<ServiceExceptionAttribute> _attributeList = new ArrayList<ServiceExceptionAttribute>();

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * @return the _logId
     */
    public String getLogId() {
        return _logId;
    }


    /**
     * @param logId the _logId to set
     */
    public void setLogId(final String logId) {
        this._logId = logId;
    }


    /**
     * @return the _stackTraceInfo
     */
    public String getStackTraceInfo() {
        return _stackTraceInfo;
    }


    /**
     * @param stackTraceInfo the _stackTraceInfo to set
     */
    public void setStackTraceInfo(final String stackTraceInfo) {
        this._stackTraceInfo = stackTraceInfo;
    }


    /**
     * @return the _errorCode
     */
    public String getErrorCode() {
        return _errorCode;
    }


    /**
     * @param errorCode the _errorCode to set
     */
    public void setErrorCode(final String errorCode) {
        this._errorCode = errorCode;
    }


    /**
     * @return the _causeExceptionClass
     */
    public String getCauseExceptionClass() {
        return _causeExceptionClass;
    }


    /**
     * @param causeExceptionClass the _causeExceptionClass to set
     */
    public void setCauseExceptionClass(final String causeExceptionClass) {
        this._causeExceptionClass = causeExceptionClass;
    }


    /**
     * @return the _attributeList
     */
    public List<ServiceExceptionAttribute> getAttributeList() {
        // This returns the live list, not a copy. ServiceException's bean constructor keeps this
        // same list, so changes through either object are seen by both.
        return _attributeList;
    }


    /**
     * @param attributeList the _attributeList to set
     */
    public void setAttributeList(final List<ServiceExceptionAttribute> attributeList) {
        // The reference is stored as given, so later changes by the caller show up here.
        this._attributeList = attributeList;
    }
}
