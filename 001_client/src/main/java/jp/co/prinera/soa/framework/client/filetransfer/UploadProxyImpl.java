/*
 * Uploads one file as a multipart HTTP POST to the configured service URL and returns the file ID
 * that the service sends back in a response header. newFileItem URL-encodes the file name before
 * wrapping it with the stream, and getFileName decodes it again for error messages. The user ID
 * lives in a thread-local: it must be set on the calling thread before uploadFile, and uploadFile
 * clears it in its finally block, so each upload needs a fresh set. The system ID, access key, URL
 * and timeout are plain fields filled through the setters before the first call.
 */
package jp.co.prinera.soa.framework.client.filetransfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.xml.bind.JAXBException;

import jp.co.prinera.soa.framework.client.exception.ServiceException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

/**
 * UploadProxyの実装クラス
 */
public class UploadProxyImpl extends BaseFiletransferProxy implements
		UploadProxy {

	// システムID
	private String _systemId;

	// アクセスキー
	private String _accessKey;

	// スレッドローカル「ユーザID」
	private ThreadLocal<String> _threadLocalUserId = new ThreadLocal<String>();

	// アップロードサービスURL
	private String _uploadServiceUrl;

	// タイムアウト
	private int _timeout;

	/** HTTPヘッダ：ユーザID */
	private static final String HTTP_HEAD_USERID = "userId";

	/** HTTPヘッダ：システムID */
	private static final String HTTP_HEAD_SYSTEMID = "systemId";

	/** HTTPヘッダ：アクセスキー */
	private static final String HTTP_HEAD_ACCESSKEY = "accessKey";

	/** HTTPヘッダ：アップロードファイル名 */
	private static final String HTTP_HEAD_UPLOADFILENAME = "uploadFileName";

	/** HTTPヘッダ：ファイルID */
	private static final String HTTP_HEAD_FILEID = "fileId";

	/** HTTPヘッダ：例外発生有無 */
	private static final String HTTP_HEAD_EXCEPTION_FLG = "exceptionFlg";

	/** ファイル名のエンコーディング */
	private static final String FILENAME_ENCODING = "UTF-8";

	/**
	 * Builds the request, runs it, then checks the exception-flag header before the status, so a
	 * reported service failure is rebuilt through the superclass even when the status is not 200.
	 * The finally block closes the item's stream, releases the connection and clears the user ID,
	 * whether the upload succeeds or fails.
	 */
	public String uploadFile(FileItem uploadFileItem) throws ServiceException {

		// サービスを呼び出し
		PostMethod postMethod = new PostMethod(_uploadServiceUrl);
		try {
			// The only part is named "fileItem", and its content is streamed from the item through
			// FileItemPartSource.
			Part[] parts = { new FilePart("fileItem",
					new FileItemPartSource(uploadFileItem)) };
			postMethod.setRequestEntity(new MultipartRequestEntity(parts,
					postMethod.getParams()));
			// When the item comes from newFileItem, this name is already URL-encoded and therefore
			// plain ASCII, which makes it usable as a header value.
			postMethod.setRequestHeader(HTTP_HEAD_UPLOADFILENAME,
					uploadFileItem.getFileName());
			// Reads this thread's value, so it is null unless setThreadLocalUserId ran earlier on
			// the same thread.
			postMethod.setRequestHeader(HTTP_HEAD_USERID,
					getThreadLocalUserId());
			postMethod.setRequestHeader(HTTP_HEAD_SYSTEMID, _systemId);
			postMethod.setRequestHeader(HTTP_HEAD_ACCESSKEY, _accessKey);

			// httpClientを初期化
			HttpClient httpClient = new HttpClient();

			// タイムアウトを設定
			httpClient.getHttpConnectionManager().getParams()
					.setConnectionTimeout(_timeout);

			// The timeout set just above applies only to opening the connection.
			int status = httpClient.executeMethod(postMethod);

			// サービス呼び出しに失敗
			if ((postMethod.getResponseHeader(HTTP_HEAD_EXCEPTION_FLG) != null)
					&& Boolean.valueOf(postMethod.getResponseHeader(
							HTTP_HEAD_EXCEPTION_FLG).getValue())) {
				// This runs only when the header is present and equals "true", ignoring case. A
				// missing header counts as success when the status is 200. The name is decoded back
				// for the message.
				throw new ServiceException("ファイルアップロードに失敗しました。"
						+ "ファイル名="
						+ getFileName(uploadFileItem.getFileName()),
						super.recreateServiceException(postMethod));
			}
			// Another status without the flag (a wrong URL gives 404, for example) carries no ID.
			if (status != HttpStatus.SC_OK) {
				throw new ServiceException("ファイルアップロードに失敗しました。status=" + status);
			}

			return postMethod.getResponseHeader(HTTP_HEAD_FILEID).getValue();

		} catch (JAXBException e) {
			throw new ServiceException("ファイルアップロードに失敗しました。", e);
		} catch (HttpException e) {
			throw new ServiceException("ファイルアップロードに失敗しました。", e);
		} catch (IOException e) {
			throw new ServiceException("ファイルアップロードに失敗しました。", e);
		} finally {
			// ファイルIOのクローズ
			if ((uploadFileItem != null)
					&& (uploadFileItem.getInputStream() != null)) {
				try {
					uploadFileItem.getInputStream().close();
				} catch (IOException e) {
					// 呼び出し元が例外ハンドリングできるよう
					throw new ServiceException("ファイルアップロードに失敗しました。", e);
				}
			}

			// コネクション解放
			if (postMethod != null) {
				postMethod.releaseConnection();
			}
			// 「ユーザID」をクリアする
			clearThreadLocalUserId();
		}
	}

	public String getSystemId() {
		return _systemId;
	}

	public void setSystemId(String systemId) {
		_systemId = systemId;
	}

	public String getAccessKey() {
		return _accessKey;
	}

	public void setAccessKey(String accessKey) {
		_accessKey = accessKey;
	}

	public void setThreadLocalUserId(String userId) {
		_threadLocalUserId.set(userId);
	}

	public String getThreadLocalUserId() {
		return _threadLocalUserId.get();
	}

	public void clearThreadLocalUserId() {
		_threadLocalUserId.set(null);
	}

	public String getUploadServiceUrl() {
		return _uploadServiceUrl;
	}

	public void setUploadServiceUrl(String uploadServiceUrl) {
		_uploadServiceUrl = uploadServiceUrl;
	}

	public int getTimeout() {
		return _timeout;
	}

	public void setTimeout(int timeout) {
		_timeout = timeout;
	}

	/**
	 * アップロードファイル情報を作成します。 ファイル名とファイル本体を指定してください。
	 *
	 * @param fileName
	 *            ファイル名
	 * @param inputStream
	 *            ファイル本体
	 * @return アップロードファイル情報
	 */
	public FileItem newFileItem(String fileName, InputStream inputStream) {
		// ファイル名をエンコーディング
		try {
			// Spaces become "+" and every byte that is not ASCII becomes %XX of its UTF-8 value;
			// for example "a b.txt" becomes "a+b.txt".
			fileName = URLEncoder.encode(fileName, FILENAME_ENCODING);
		} catch (UnsupportedEncodingException e) {
			// 回復不能
			throw new IllegalArgumentException(fileName + "のエンコードに失敗しました。",
					e);
		}

		// The item owns the stream from here on, and uploadFile closes it when the upload ends.
		return new FileItemImpl(fileName, inputStream);
	}

	/**
	 * ファイル名をデコードします。
	 *
	 * @param fileName
	 *            エンコード済みのファイル名
	 * @return ファイル名
	 */
	private String getFileName(String fileName) {
		try {
			// Reverses newFileItem's encoding, so "a+b.txt" comes back as "a b.txt".
			return URLDecoder.decode(fileName, FILENAME_ENCODING);
		} catch (UnsupportedEncodingException e) {
			// 回復不能
			throw new IllegalArgumentException(fileName + "のデコードに失敗しました。",
					e);
		}
	}
}
