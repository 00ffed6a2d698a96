/*
 * Plain JAXB bean holding one attribute name and value, declared with the same XML type name and
 * namespace as the client-side class of that name, so either side can read the other's XML.
 */
package jp.co.prinera.soa.framework.service.exception;

import javax.xml.bind.annotation.XmlType;

/**
 * サービス例外に付加する属性(属性名と属性の値).<br>
 * {@code new ServiceExceptionAttribute(属性名, 属性の値)}で生成し、{@link ExceptionHandler}に渡す。
 * ServiceExceptionBeanのattributeListとしてXMLでクライアントに送られる。
 */
@XmlType(name = "ServiceExceptionAttribute", namespace = "http://exception.service.framework.soa.prinera.co.jp/")
public class ServiceExceptionAttribute {

    private String _name;

    private String _value;

    /**
     * Needed by JAXB to create the object when unmarshalling.
     */
    public ServiceExceptionAttribute() {
    }

    public ServiceExceptionAttribute(final String name, final String value) {
        _name = name;
        _value = value;
    }

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        this._name = name;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(final String value) {
        this._value = value;
    }
}
