/*
 * Serializable form of a ServiceException's details, bound by JAXB as the ServiceException element
 * in the shown namespace; the file-transfer proxies unmarshal error response bodies into it. JAXB
 * binds through the public getter and setter pairs, so the XML names come from property names such
 * as logId and errorCode, not from the underscored field names.
 */
package jp.co.prinera.soa.framework.client.exception;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="ServiceException",namespace="http://exception.service.framework.soa.prinera.co.jp/")
@XmlType(name="ServiceException",namespace="http://exception.service.framework.soa.prinera.co.jp/")
public class ServiceExceptionBean {
	private String message;
	private String _logId;
	private String _stackTraceInfo;
	private String _errorCode;
	private String _causeExceptionClass;
	/**
	 * Starts empty, so a bean built in code has a non-null list until setAttributeList replaces
	 * it.
	 */
	private List<ServiceExceptionAttribute> _attributeList = new ArrayList<ServiceExceptionAttribute>();
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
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
