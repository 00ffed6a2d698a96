/*
 * Holds one name and value pair as a JAXB-bound bean: its getter and setter pairs become the XML
 * properties under the given type name and namespace, and the empty constructor lets JAXB create
 * it when reading.
 */
package jp.co.prinera.soa.framework.client.exception;

import javax.xml.bind.annotation.XmlType;

/**
 * サービス例外の属性(属性名と属性の値).<br>
 * サービス側の同名クラスと同じXML形式で、ServiceExceptionBeanのattributeListとして受け取る。
 */
@XmlType(name="ServiceExceptionAttribute",namespace="http://exception.service.framework.soa.prinera.co.jp/")
public class ServiceExceptionAttribute {
	private String _name;
	private String _value;

	public ServiceExceptionAttribute() {
	}

	public ServiceExceptionAttribute(String name, String value) {
		_name = name;
		_value = value;
	}

	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}

	public String getValue() {
		return _value;
	}
	public void setValue(String value) {
		this._value = value;
	}
}
