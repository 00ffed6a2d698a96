/*
 * Checked exception that carries a server error's details (log id, stack trace text, error code,
 * cause class name and attributes) to the client. The @WebFault mapping lets JAX-WS turn a SOAP
 * fault whose detail is a ServiceExceptionBean into this type. The bean constructor copies those
 * fields across.
 */
package jp.co.prinera.soa.framework.client.exception;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.WebFault;

@WebFault(
		faultBean="jp.co.prinera.soa.framework.client.exception.ServiceExceptionBean",
		targetNamespace="http://exception.service.framework.soa.prinera.co.jp/")
public class ServiceException extends Exception {
	private static final long serialVersionUID = -5146186154780640306L;
	private String _logId;
	private String _stackTraceInfo;
	private String _errorCode;
	private String _causeExceptionClass;
	/**
	 * Starts empty, so getAttributeList returns a non-null list unless a bean or the setter
	 * supplies null.
	 */
	private List<ServiceExceptionAttribute> _attributeList = new ArrayList<ServiceExceptionAttribute>();

	public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
        // Only the cause's class name is stored as data; a null cause leaves it null.
        if (cause != null) {
        	_causeExceptionClass = cause.getClass().getName();
        }
        
    }
    
    /**
     * The message argument is used, not the bean's own message. The attribute list is the bean's
     * list itself, not a copy. A null bean leaves the other fields null and the list empty.
     */
    public ServiceException(String message, ServiceExceptionBean bean) {
        super(message);
        if (bean != null) {
    		_logId = bean.getLogId();
    		_stackTraceInfo = bean.getStackTraceInfo();
    		_errorCode = bean.getErrorCode();
    		_causeExceptionClass = bean.getCauseExceptionClass();
    		_attributeList = bean.getAttributeList();
        }
    }
    

	public String getLogId() {
		return _logId;
	}
	public void setLogId(String logId) {
		this._logId = logId;
	}

	public String getStackTraceInfo() {
		return _stackTraceInfo;
	}
	public void setStackTraceInfo(String stackTraceInfo) {
		this._stackTraceInfo = stackTraceInfo;
	}

	public String getErrorCode() {
		return _errorCode;
	}
	public void setErrorCode(String errorCode) {
		this._errorCode = errorCode;
	}

	public String getCauseExceptionClass() {
		return _causeExceptionClass;
	}
	public void setCauseExceptionClass(String causeExceptionClass) {
		this._causeExceptionClass = causeExceptionClass;
	}

	public List<ServiceExceptionAttribute> getAttributeList() {
		return _attributeList;
	}
	public void setAttributeList(List<ServiceExceptionAttribute> attributeList) {
		this._attributeList = attributeList;
	}
    
    
}
