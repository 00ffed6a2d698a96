/*
 * Downloads one file per call from a configured HTTP endpoint, using a GET whose headers carry the
 * file id, the calling thread's user id, the system id and the access key. The server signals a
 * failure through the exceptionFlg response header, and BaseFiletransferProxy turns the XML body
 * into a ServiceException. On success the body stream is handed to the caller inside a
 * FileItemImpl, so the connection stays open until that stream is consumed. setThreadLocalUserId
 * must be called on the same thread before each downloadFile, because every call clears the value
 * in its finally block.
 */
package jp.co.prinera.soa.framework.client.filetransfer;

import java.io.IOException;
import java.net.URLDecoder;

import javax.xml.bind.JAXBException;

import jp.co.prinera.soa.framework.client.exception.ServiceException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class DownloadProxyImpl extends BaseFiletransferProxy implements DownloadProxy{
	private String _systemId;
	private String _accessKey;
	/**
	 * Holds one value per thread for this proxy instance, so one shared proxy can serve several
	 * users' threads at once.
	 */
	private ThreadLocal<String> _threadLocalUserId = new ThreadLocal<String>();
	
	private String _downloadServiceUrl;
	private int _timeout;

	private static final String HTTP_HEAD_USERID = "userId";
	private static final String HTTP_HEAD_SYSTEMID = "systemId";
	private static final String HTTP_HEAD_ACCESSKEY = "accessKey";
	private static final String HTTP_HEAD_DFILEID = "fileId";
	private static final String HTTP_HEAD_DOWNLOADFILENAME = "downloadFileName";
	private static final String HTTP_HEAD_EXCEPTION_FLG = "exceptionFlg";
	private static final String FILENAME_ENCODING = "UTF-8";

	public FileItem downloadFile(String fileId) throws ServiceException{
		GetMethod getMethod = new GetMethod(_downloadServiceUrl);
		getMethod.setRequestHeader(HTTP_HEAD_DFILEID, fileId);
		getMethod.setRequestHeader(HTTP_HEAD_USERID, getThreadLocalUserId());
		getMethod.setRequestHeader(HTTP_HEAD_SYSTEMID, _systemId);
		getMethod.setRequestHeader(HTTP_HEAD_ACCESSKEY, _accessKey);
		
		FileItemImpl downloadFileItem = null;
		try{
			// A new HttpClient is made for each call. Only the connection timeout is set here, in
			// milliseconds, from _timeout.
			HttpClient client = new HttpClient();
			client.getHttpConnectionManager().getParams().setConnectionTimeout(_timeout);
			int status = client.executeMethod(getMethod);
			// Only a header value of "true", in any case, marks a server-side failure. Absent or
			// other values are treated as success when the status is 200.
			if(getMethod.getResponseHeader(HTTP_HEAD_EXCEPTION_FLG) != null && Boolean.valueOf(getMethod.getResponseHeader(HTTP_HEAD_EXCEPTION_FLG).getValue())) {
				// The server's details sit on the inner exception, reached through getCause(). The
				// outer one is built with a Throwable, so it records only the cause's class name.
				throw new ServiceException("\u30d5\u30a1\u30a4\u30eb\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002 fileId=" + fileId, 
						super.recreateServiceException(getMethod));
			}
			// Another status without the flag (a wrong URL gives 404, for example) carries no file.
			if(status != HttpStatus.SC_OK) {
				throw new ServiceException("\u30d5\u30a1\u30a4\u30eb\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002 fileId=" + fileId + ", status=" + status);
			}
			// A 200 response must carry downloadFileName, URL-encoded as UTF-8; for example,
			// a+b%20c.txt decodes to "a b c.txt". Without that header the lookup yields null, and
			// the resulting NullPointerException is not wrapped.
			downloadFileItem = new FileItemImpl(URLDecoder.decode(getMethod.getResponseHeader(HTTP_HEAD_DOWNLOADFILENAME).getValue(), FILENAME_ENCODING),
					getMethod.getResponseBodyAsStream());
			return downloadFileItem;
		}catch(JAXBException e){
			throw new ServiceException("\u30d5\u30a1\u30a4\u30eb\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002fileId=" + fileId, e);
		}catch(HttpException e){
			throw new ServiceException("\u30d5\u30a1\u30a4\u30eb\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002fileId=" + fileId, e);
		}catch(IOException e){
			throw new ServiceException("\u30d5\u30a1\u30a4\u30eb\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002fileId=" + fileId, e);
		} finally {
			// On failure no stream reaches the caller, so the connection is released here.
			if(downloadFileItem == null) {
				getMethod.releaseConnection();
			}
			// The user id is cleared on success and on failure alike, so one call's user id never
			// carries into the thread's next call.
			clearThreadLocalUserId();
		}
	}

    public String getSystemId() {
        return _systemId;
    }
    
    public void setSystemId(String systemId) {
        this._systemId = systemId;
    }

    public String getAccessKey() {
        return _accessKey;
    }

    public void setAccessKey(String accessKey) {
        this._accessKey = accessKey;
    }
    
	public void setThreadLocalUserId(String userId) {
		_threadLocalUserId.set(userId);
	}

	private String getThreadLocalUserId() {
		return _threadLocalUserId.get();
	}
	 
	private void clearThreadLocalUserId() {
		 _threadLocalUserId.set(null);
	}

	public String getDownloadServiceUrl() {
		return _downloadServiceUrl;
	}
	public void setDownloadServiceUrl(String downloadServiceUrl) {
		this._downloadServiceUrl = downloadServiceUrl;
	}

	public int getTimeout() {
		return _timeout;
	}
	public void setTimeout(int timeout) {
		this._timeout = timeout;
	}
}
