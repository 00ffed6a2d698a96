/*
 * Accepts one uploaded file from an authorized caller and stores it in the shared temporary
 * repository. At start-up, init sweeps the repository of stale files. doPost checks the
 * credentials from request headers and parses the multipart body. It requires exactly one file
 * part, takes the file name from a header and returns the new file id in the fileId response
 * header. A refused caller or a failed parse or store gets the XML error body, and each request
 * ends with a debug log of the caller and the elapsed time.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.prinera.soa.framework.service.exception.ExceptionHandler;
import jp.co.prinera.soa.framework.service.exception.ServiceException;
import jp.co.prinera.soa.framework.service.interceptor.acl.ACLException;

import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUploadServlet extends BaseFileTransferServlet {

    /** serialVersionUID */
    private static final long serialVersionUID = -3275642466068244547L;
    
    /**
     * logger
     */
    private static Log _logger = LogFactory.getLog(FileUploadServlet.class);
    
    /** リクエストヘッダ情報：アップロードファイル名 */
    private static final String HTTP_REQHEAD_UPLOADFILENAME = "uploadFileName";
    
    /** レスポンスヘッダ情報：ファイル識別子 */
    private static final String HTTP_RESHEAD_FILEID = "fileId";
    
    private static final String FILENAME_ENCODING = "UTF-8";
    
    @Override
    public void init(ServletConfig config) throws ServletException {
        // super.init(config) stores the config and calls init(), which builds the JAXB context
        // used for error bodies.
        super.init(config);
        try {
            // A failed sweep stops the servlet from starting, since it is rethrown as
            // ServletException.
            TemporaryFileRepository.getInstance().clearAllFiles();
        } catch(FileTransferException e) {
            throw new ServletException("ファイル一時保存領域の初期化に失敗しました。", e);
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        super.doPost(req, res);
    }
    
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        long startTime = System.currentTimeMillis();
        // endTime moves only when the store succeeds, so refused and failed requests log
        // ProcessingTime=0.
        long endTime = startTime;
        
        String userId = req.getHeader(HTTP_REQHEAD_USERID);
        String systemId = req.getHeader(HTTP_REQHEAD_SYSTEMID);
        String accessKey = req.getHeader(HTTP_REQHEAD_ACCESSKEY);

        String ipAddress = req.getRemoteAddr();
        
        try {
            
            // サービス呼び出し元の検証
            if (!this.checkACL(systemId, accessKey)) {
                // 無効な呼び出し元の場合
                ServiceException se = ExceptionHandler.getInstance().createServiceException(
                    new ACLException("システム認証に失敗しました。systemId=" + systemId), null, null);
                this.setServiceException(res, se);
                return;
            }

            // アップロード対象ファイル有効化
            try {
                
                // マルチパートリクエスト解析
                DiskFileItemFactory factory = new DiskFileItemFactory();
                // The default DiskFileItemFactory keeps small parts in memory and writes larger
                // ones to temporary files.
                ServletFileUpload servletFileUpload = new ServletFileUpload(factory);
                List<org.apache.commons.fileupload.FileItem> uploadFileItemList = servletFileUpload.parseRequest(req);
                
                // １ファイルしか送付されない
                if(uploadFileItemList.size() != 1) {
                    // Exactly one part must arrive; a body with zero parts, or with two or more
                    // parts such as a text field plus a file, is refused here.
                    throw new IllegalArgumentException("アップロード対象に複数のファイル定義が存在します。size=" + uploadFileItemList.size());
                }
                // アップロード対象のファイル定義を一時保存領域に格納    
                org.apache.commons.fileupload.FileItem fItem = uploadFileItemList.get(0);
                // A lone part that is a plain form field is refused too, so the stored content
                // always comes from a file part.
                if(fItem.isFormField()) {
                    // フォーム要素だったらエラー
                    throw new IllegalArgumentException("アップロード対象にファイル定義が存在しません。");
                }
                // The name comes from the uploadFileName header, URL-decoded as UTF-8 to match the
                // encoding used for downloads. A missing header throws and is reported as an error
                // body; it is decoded before the part's stream is opened, so no stream is left open.
                FileItemImpl uploadFileItem = new FileItemImpl(URLDecoder.decode(req.getHeader(HTTP_REQHEAD_UPLOADFILENAME), FILENAME_ENCODING), fItem.getInputStream());
                // Checked and unchecked exceptions from parsing, validation and storing all reach
                // the catch below and become the XML error body.
                String fileId = TemporaryFileRepository.getInstance().setUploadFile(uploadFileItem);
    
                // レスポンスヘッダにファイル識別子を設置
                res.addHeader(HTTP_RESHEAD_FILEID, fileId);
                endTime = System.currentTimeMillis();
            } catch (Exception e) {
                // The error body replaces the normal reply; the fileId header is added only after
                // a successful store, so a failed request carries no id.
                ServiceException se = ExceptionHandler.getInstance().createServiceException(e, null, null);
                this.setServiceException(res, se);
                return;
            }

            endTime = System.currentTimeMillis();
            
        } finally {
            _logger.debug("UserID=" + userId
                    + ",ClientSystemID=" + systemId
                    + ",IPAddress=" + ipAddress
                    + ",ProcessingTime=" + (endTime - startTime));
        }
        
     
    }
}
