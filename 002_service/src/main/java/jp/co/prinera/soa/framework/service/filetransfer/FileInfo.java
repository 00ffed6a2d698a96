/*
 * Metadata saved next to each stored file: its id, original file name and creation time, written
 * and read as XML through JAXB.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(namespace = "http://filetransfer.service.framework.soa.example/")
@XmlType(namespace = "http://filetransfer.service.framework.soa.example/")
public final class FileInfo {
    
    /**
     * JAXB maps the public getters and setters, not these private underscore fields, so the XML
     * elements follow the property names.
     */
    private String _fileId;
    private String _fileName;
    private Date _createDate;
    
    public final String getFileId() {
        return _fileId;
    }
    
    public final void setFileId(String fileId) {
        _fileId = fileId;
    }
    
    public final String getFileName() {
        return _fileName;
    }

    public final void setFileName(String fileName) {
        this._fileName = fileName;
    }

    public final Date getCreateDate() {
        return _createDate;
    }

    public final void setCreateDate(Date createDate) {
        this._createDate = createDate;
    }

}
