package jp.co.prinera.soa.framework.client.filetransfer;

import java.io.InputStream;

/**
 * A file name paired with a stream of its content.
 */
public interface FileItem {
	/**
	 * ファイル名を返す
	 * @return ファイル名
	 */
	String getFileName();
	
	/**
	 * ファイルのInputStreamを返す
	 * @return ファイルのInputStream
	 */
	InputStream getInputStream();
}
