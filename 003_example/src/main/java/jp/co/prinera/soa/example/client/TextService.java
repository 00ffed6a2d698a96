/*
 * Client view of the example service; the name and namespace match the server class so calls map
 * onto its operations.
 */
package jp.co.prinera.soa.example.client;

import javax.jws.WebParam;
import javax.jws.WebService;

import jp.co.prinera.soa.framework.client.exception.ServiceException;

/**
 * 呼び出し側から見たサンプルサービスのインタフェース(wsimportが生成する形).
 */
@WebService(name = "TextService", targetNamespace = "http://example.soa.prinera.co.jp/")
public interface TextService {

	String reverse(@WebParam(name = "text") String text) throws ServiceException;

	String republish(@WebParam(name = "fileId") String fileId) throws ServiceException;
}
