/*
 * Serves a stored file back to an authorized caller. doPost reads the credentials and the file id
 * from request headers and checks the credentials with checkACL. It then fetches the file from the
 * shared temporary repository, sends its URL-encoded name in a response header and streams its
 * bytes as the body. A refused caller or a failed lookup gets the XML error body instead, and
 * every request ends with a debug log of the caller and the elapsed time.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.prinera.soa.framework.service.exception.ExceptionHandler;
import jp.co.prinera.soa.framework.service.exception.ServiceException;
import jp.co.prinera.soa.framework.service.interceptor.acl.ACLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileDownloadServlet extends BaseFileTransferServlet {

    /** serialVersionUID */
    private static final long serialVersionUID = -2964227222515076861L;
    
    /**
     * logger
     */
    private static Log _logger = LogFactory.getLog(FileDownloadServlet.class);

    /** リクエストヘッダ情報：ファイル識別子 */
    private static final String HTTP_REQHEAD_FILEID = "fileId";

    /** リクエストヘッダ情報：ダウンロードファイル名 */
    private static final String HTTP_REQHEAD_DOWNLOADFILENAME = "downloadFileName";

    private static final String FILENAME_ENCODING = "UTF-8";

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // GET and POST are handled the same way.
        this.doPost(req, res);
    }

    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        long startTime = System.currentTimeMillis();
        // endTime starts equal to startTime and moves forward only after a full transfer, so an
        // early return or a thrown error logs ProcessingTime=0.
        long endTime = startTime;

        String userId = req.getHeader(HTTP_REQHEAD_USERID);
        String systemId = req.getHeader(HTTP_REQHEAD_SYSTEMID);
        String accessKey = req.getHeader(HTTP_REQHEAD_ACCESSKEY);

        String ipAddress = req.getRemoteAddr();
        
        String fileId = req.getHeader(HTTP_REQHEAD_FILEID);

        try {
            // サービス呼び出し元の検証
            if (!this.checkACL(systemId, accessKey)) {
                // 無効な呼び出し元の場合
                ServiceException se = ExceptionHandler.getInstance()
                        .createServiceException(
                                new ACLException("システム認証に失敗しました。systemId="
                                        + systemId), null, null);

                this.setServiceException(res, se);
                return;
            }
            
            // ダウンロード対象のファイルを一時保存領域から取り出し
            FileItem downloadFileItem = null;
            // The repository throws NullPointerException when the fileId header is missing, and
            // IllegalArgumentException for an id without the download prefix. These, like
            // FileTransferException, are turned into an error body here.
            try {
                downloadFileItem = TemporaryFileRepository.getInstance().getDownloadFile(fileId);
            } catch (Exception e) {
                ServiceException se = ExceptionHandler.getInstance().createServiceException(e, null, null);
                this.setServiceException(res, se);
                return;
            }
            BufferedInputStream bis = null;
            // Headers are set before any byte of the body, because writing the body can commit the
            // response and later headers would be lost; the name is URL-encoded as UTF-8, matching
            // the decoding on upload.
            try {
	            // レスポンスのコンテンツタイプ設定
	            res.setContentType("multipart/form-data");
	            // ファイル名のエンコード
	            res.addHeader(HTTP_REQHEAD_DOWNLOADFILENAME, URLEncoder.encode(downloadFileItem.getFileName(), FILENAME_ENCODING));
	            
	            //ダウンロード対象ファイルのInputStreamを取得
	            bis = new BufferedInputStream(downloadFileItem.getInputStream());
	            OutputStream out = res.getOutputStream();
	            int byteData;
	            // Copies one byte per call, with the BufferedInputStream sparing the file a read
	            // per byte. An IOException here leaves the try, still closes the file stream and
	            // is thrown to the container.
	            while ((byteData = bis.read()) != -1) {
	                out.write(byteData);
	            }
            } finally {
            	// The repository hands over an open stream, so it is closed here even when the
            	// copy fails.
            	closeIgnoringException(bis);
            }

            endTime = System.currentTimeMillis();

        } finally {
            _logger.debug("UserID=" + userId + ",ClientSystemID=" + systemId
                            + ",IPAddress=" + ipAddress + ",ProcessingTime="
                            + (endTime - startTime));
        }
    }
    
    /**
     * リソースをクローズします。
     * <p>
     * クローズに失敗した場合、ロギングを行いスローしません。
     * @param closeable クローズ対象
     */
    private void closeIgnoringException(Closeable closeable) {
        // Lets callers pass a stream that was never opened.
        if(closeable == null) {
            // null ならば何もしない
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // A failed close is only logged, so it never hides an exception already in flight.
            _logger.warn(e.getMessage(), e);
        }
    }
}
