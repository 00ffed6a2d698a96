/*
 * Web service with two operations: reversing a string and copying an uploaded temporary file into
 * a downloadable one. Failures go to ExceptionHandler with error code E0001 or E0002 and the
 * offending argument as an attribute.
 */
package jp.co.prinera.soa.example.service;

import javax.jws.WebParam;
import javax.jws.WebService;

import jp.co.prinera.soa.framework.service.exception.ExceptionHandler;
import jp.co.prinera.soa.framework.service.exception.ServiceException;
import jp.co.prinera.soa.framework.service.exception.ServiceExceptionAttribute;
import jp.co.prinera.soa.framework.service.filetransfer.FileItem;
import jp.co.prinera.soa.framework.service.filetransfer.FileTransferException;
import jp.co.prinera.soa.framework.service.filetransfer.TemporaryFileRepository;

/**
 * サンプルサービス.<br>
 * 文字列を反転して返す処理と、アップロードされたファイルをダウンロード用に公開し直す処理を持つ。
 */
@WebService(name = "TextService", serviceName = "TextService", targetNamespace = "http://example.soa.prinera.co.jp/")
public class TextService {

    /**
     * 文字列を反転して返す。空文字列はエラーコード「E0001」のServiceExceptionとする。
     */
    public String reverse(@WebParam(name = "text") String text) throws ServiceException {
        // Null and empty input are both rejected here; for null the attribute value becomes the
        // text "null" through String.valueOf.
        if (text == null || text.isEmpty()) {
            ExceptionHandler.getInstance().handleException(new IllegalArgumentException("text is empty"), "E0001",
                new ServiceExceptionAttribute[] {new ServiceExceptionAttribute("text", String.valueOf(text))});
        }
        // StringBuilder.reverse keeps surrogate pairs in order, so "abc" gives "cba" and
        // characters outside the BMP stay intact.
        return new StringBuilder(text).reverse().toString();
    }

    /**
     * アップロードされたファイル(U…)を読み、同じ名前と内容でダウンロード用(D…)に格納してそのIDを返す。
     */
    public String republish(@WebParam(name = "fileId") String fileId) throws ServiceException {
        try {
            // An unknown or wrongly prefixed id fails here; the test expects a random U… id to
            // come back as E0002.
            FileItem upload = TemporaryFileRepository.getInstance().getUploadFile(fileId);
            FileItem download = TemporaryFileRepository.newDownloadFileItem(upload.getFileName(),
                upload.getInputStream());
            // The new item gets its own id, which the test expects to start with "D".
            return TemporaryFileRepository.getInstance().setDownloadFile(download);
        } catch (FileTransferException | IllegalArgumentException e) {
            // Repository failures and rejected ids both map to E0002, with the requested id as the
            // only attribute.
            ExceptionHandler.getInstance().handleException(e, "E0002",
                new ServiceExceptionAttribute[] {new ServiceExceptionAttribute("fileId", fileId)});
            // Reached only if handleException returns normally.
            return null;
        }
    }
}
