/*
 * Rebuilds a ServiceException from an HTTP error response whose body holds a ServiceExceptionBean
 * as XML, for the file-transfer proxies in this package. One JAXBContext is created on first use
 * and shared by every instance.
 */
package jp.co.prinera.soa.framework.client.filetransfer;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import jp.co.prinera.soa.framework.client.exception.ServiceException;
import jp.co.prinera.soa.framework.client.exception.ServiceExceptionBean;

import org.apache.commons.httpclient.HttpMethodBase;

class BaseFiletransferProxy {
	private static JAXBContext _context;
	
	ServiceException recreateServiceException(HttpMethodBase method) throws JAXBException, IOException {
        // Each call gets a new Unmarshaller, because unmarshallers are not thread-safe while the
        // shared context is. A malformed body surfaces as JAXBException.
        Unmarshaller unmarshaller = getJAXBContext().createUnmarshaller();
        ServiceExceptionBean serviceExceptionBean = (ServiceExceptionBean)unmarshaller.unmarshal(method.getResponseBodyAsStream());
		return new ServiceException("\u30d5\u30a1\u30a4\u30eb\u8ee2\u9001\u51e6\u7406\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", serviceExceptionBean);
	}
	
    private JAXBContext getJAXBContext() {
    	// The class lock guards the lazy setup, so concurrent first calls create only one context.
    	synchronized(BaseFiletransferProxy.class){
    		if(_context == null) {
    			try {
    				_context = JAXBContext.newInstance(ServiceExceptionBean.class);
    			} catch(JAXBException e) {
    				//ここに入ってくる場合はシステムの実装上の問題なので、IllegalStateExceptionを投げる
    				throw new IllegalStateException("Assertion Error", e);
    			}
    		}
    		return _context;
    	}
    }
}
