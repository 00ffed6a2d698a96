/*
 * Package-private, immutable FileItem that pairs a file name with its content stream; it keeps the
 * stream reference as given and never reads or closes it itself.
 */
package jp.co.prinera.soa.framework.client.filetransfer;

import java.io.InputStream;

/**
 * ファイル名とファイル本体のストリームを保持するFileItemの実装.
 */
class FileItemImpl implements FileItem {
	private final String _fileName;
	private final InputStream _inputStream;

	FileItemImpl(String fileName, InputStream inputStream) {
		_fileName = fileName;
		_inputStream = inputStream;
	}

	public final String getFileName() {
		return _fileName;
	}

	public final InputStream getInputStream() {
		return _inputStream;
	}
}
