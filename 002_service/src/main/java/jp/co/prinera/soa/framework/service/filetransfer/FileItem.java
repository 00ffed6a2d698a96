/*
 * A file name paired with a stream of the file's content.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.InputStream;

public interface FileItem {
    
    String getFileName();
    
    InputStream getInputStream();

}
