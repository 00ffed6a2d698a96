package jp.co.prinera.soa.framework.client.filetransfer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * Adapts a FileItem to HttpClient's multipart PartSource.
 */
public class FileItemPartSource implements PartSource {
	
    private final InputStream _inputStream;
    private final String _fileName;
    
    public FileItemPartSource(FileItem fileItem) {
        _inputStream = fileItem.getInputStream();
        _fileName = fileItem.getFileName();
    }

    /**
     * Every call returns the same stream captured at construction, not a fresh one.
     */
    public InputStream createInputStream() throws IOException {
        return _inputStream;
    }

    public String getFileName() {
        return _fileName;
    }

    public long getLength() {
        // The stream's total length is not known in advance (available() reports only the bytes
        // readable without blocking), so -1 is returned and the request is sent chunked.
        return -1;
    }
}
