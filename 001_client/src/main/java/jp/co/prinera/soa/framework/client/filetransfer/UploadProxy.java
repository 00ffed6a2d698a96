/*
 * Contract for wrapping a name and a stream into a FileItem, uploading it for a returned string,
 * and setting a per-thread user id.
 */
package jp.co.prinera.soa.framework.client.filetransfer;

import java.io.InputStream;

import jp.co.prinera.soa.framework.client.exception.ServiceException;

public interface UploadProxy {
	FileItem newFileItem(String fileName, InputStream inputStream);
	String uploadFile(FileItem fileItem) throws ServiceException;
	void setThreadLocalUserId(String userId);
}
