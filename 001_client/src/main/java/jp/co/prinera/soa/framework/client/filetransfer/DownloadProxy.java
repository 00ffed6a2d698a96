/*
 * Contract for fetching a file by id, with the caller's user id set per thread.
 */
package jp.co.prinera.soa.framework.client.filetransfer;

import jp.co.prinera.soa.framework.client.exception.ServiceException;

public interface DownloadProxy {
	FileItem downloadFile(String fileId) throws ServiceException;
	void setThreadLocalUserId(String userId);
}
