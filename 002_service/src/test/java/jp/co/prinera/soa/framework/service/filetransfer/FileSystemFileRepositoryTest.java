/*
 * Drives FileSystemFileRepository against a fresh temporary root. Files go in as upload or
 * download items and come back by id; ids of the wrong kind or with path parts are refused; and
 * clearAllFiles removes entries whose stored creation date is a day old. Each stored file shows up
 * as a .dat body beside a .inf metadata file, both named by its id.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.xml.bind.JAXBContext;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemFileRepositoryTest {

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private FileSystemFileRepository _repository;

    @Before
    public void setUp() {
        _repository = new FileSystemFileRepository();
        _repository.setRepositoryRootPath(_folder.getRoot().getPath());
    }

    /**
     * Also used by RdbFileRepositoryTest; content is encoded as UTF-8, and read() decodes it the
     * same way.
     */
    static FileItem item(String name, String content) {
        return new FileItemImpl(name, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Closes the returned stream once it has been read, so the file under the temporary root is
     * released.
     */
    static String read(FileItem item) throws Exception {
        try (InputStream in = item.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void storesAndReadsBackUploadAndDownload() throws Exception {
        String uploadId = _repository.setUploadFile(item("報告書.txt", "upload body"));
        String downloadId = _repository.setDownloadFile(item("result.csv", "a,b\n1,2\n"));

        // Ids carry their kind in the first letter: U for uploads, D for downloads.
        assertTrue(uploadId.startsWith("U"));
        assertTrue(downloadId.startsWith("D"));
        assertTrue(new File(_folder.getRoot(), uploadId + ".dat").isFile());
        assertTrue(new File(_folder.getRoot(), uploadId + ".inf").isFile());
        FileItem upload = _repository.getUploadFile(uploadId);
        assertEquals("報告書.txt", upload.getFileName());
        assertEquals("upload body", read(upload));
        FileItem download = _repository.getDownloadFile(downloadId);
        assertEquals("result.csv", download.getFileName());
        assertEquals("a,b\n1,2\n", read(download));
    }

    @Test
    public void refusesIdOfOtherKindOrWithDirectoryPart() throws Exception {
        String uploadId = _repository.setUploadFile(item("a.txt", "x"));
        // An upload id looked up as a download must be refused, and so must an id with a ../
        // directory part.
        try {
            _repository.getDownloadFile(uploadId);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            _repository.getUploadFile("U../" + uploadId);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void clearAllFilesRemovesEntriesAtLeast24HoursOld() throws Exception {
        String oldId = _repository.setUploadFile(item("old.txt", "old"));
        String freshId = _repository.setDownloadFile(item("fresh.txt", "fresh"));

        // Overwrites the old entry's .inf with a creation date 86,401,000 ms back (24 h plus one
        // second), so it is just past the cutoff while the other entry stays fresh.
        FileInfo info = new FileInfo();
        info.setFileId(oldId);
        info.setFileName("old.txt");
        info.setCreateDate(new Date(System.currentTimeMillis() - 24L * 60 * 60 * 1000 - 1000));
        JAXBContext.newInstance(FileInfo.class).createMarshaller()
            .marshal(info, new File(_folder.getRoot(), oldId + ".inf"));

        _repository.clearAllFiles();

        assertFalse(new File(_folder.getRoot(), oldId + ".inf").exists());
        assertFalse(new File(_folder.getRoot(), oldId + ".dat").exists());
        assertEquals("fresh", read(_repository.getDownloadFile(freshId)));
    }
}
