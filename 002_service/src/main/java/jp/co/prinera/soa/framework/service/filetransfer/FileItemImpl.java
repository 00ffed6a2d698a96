/*
 * Fixed holder for a name and a stream. It neither reads nor closes the stream, so whoever takes
 * it from getInputStream must close it.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.InputStream;

class FileItemImpl implements FileItem {
    
    private final String _fileName;
    private final InputStream _inputStream;
    
    
    public FileItemImpl(String fileName, InputStream inputStream) {
        this._fileName = fileName;
        this._inputStream = inputStream;
    }

    @Override
    public final String getFileName() {
        return _fileName;
    }

    @Override
    public final InputStream getInputStream() {
        return _inputStream;
    }
}
