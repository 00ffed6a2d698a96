/*
 * Keeps uploaded and download files in one directory on disk, each as a pair: <id>.dat holds the
 * content and <id>.inf holds XML metadata. Storing copies the stream to the .dat file and then
 * writes the .inf. Loading checks the id's prefix, opens the .dat and reads the name from the
 * .inf. clearAllFiles deletes pairs older than 24 hours. setRepositoryRootPath must be called
 * before the other methods, because every path is built under that root.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileSystemFileRepository extends BaseFileRepository implements FileRepository {

    private static Log _logger = LogFactory.getLog(FileSystemFileRepository.class);
    private static final String BINARY_EXTENSION = ".dat";
    private static final String METAINFO_EXTENSION = ".inf";
    
    /**
     * Bound only to FileInfo and shared by every call; a new Marshaller or Unmarshaller is created
     * each time.
     */
    private final JAXBContext _jaxbContext;
    
    private String _repositoryRootPath;
    
    public FileSystemFileRepository() {
        try {
            // JAXBコンテキストの生成
            _jaxbContext = JAXBContext.newInstance(FileInfo.class);
        } catch (JAXBException e) {
            // JAXBコンテキストが生成できない状態は、サーバ設定に誤りがある（ランタイムエラーで対処）
            throw new AssertionError();
        }
    }
    
    public void setRepositoryRootPath(String repositoryRootPath) {
        _repositoryRootPath = repositoryRootPath;
    }

    @Override
    public FileItem getUploadFile(String fileId) throws FileTransferException {
        // The id check runs before any path is built, so an id with directory parts or the wrong
        // prefix never reaches the file system.
        if(!Mode.UPLOAD.isValidFileId(fileId))
        {
            throw new IllegalArgumentException("fileId が不正です。fileId=" + fileId);
        }
        return loadFile(fileId);
    }

    @Override
    public String setUploadFile(FileItem uploadFileItem) throws FileTransferException {
        return storeFile(uploadFileItem, Mode.UPLOAD);
    }
    
    @Override
    public FileItem getDownloadFile(String fileId) throws FileTransferException {
        if(!Mode.DOWNLOAD.isValidFileId(fileId))
        {
            throw new IllegalArgumentException("fileId が不正です。fileId=" + fileId);
        }
        return loadFile(fileId);
    }

    @Override
    public String setDownloadFile(FileItem downloadFileItem) throws FileTransferException {
        return storeFile(downloadFileItem, Mode.DOWNLOAD);
    }

    @Override
    public void clearAllFiles() throws FileTransferException {
        File[] uploadFiles = new File(_repositoryRootPath).listFiles();
        // Example: at now = 1,000,000,000 ms the cutoff is 1,000,000,000 − 86,400,000 =
        // 913,600,000, and a file created at that time or earlier is removed.
        long yesterdayTime = System.currentTimeMillis() - 1000 * 60 * 60 * 24;
        for (File infFile : uploadFiles) {
            // Only regular files ending in .inf whose names start with either mode prefix are
            // considered; .dat files are reached through their .inf.
            if(!infFile.isFile() ||
                    !infFile.getPath().endsWith(METAINFO_EXTENSION) ||
                    !(infFile.getName().startsWith(Mode.UPLOAD.prefix()) || infFile.getName().startsWith(Mode.DOWNLOAD.prefix())))
            {
                // ファイルが存在しない or ディレクトリ
                // infファイルではない or 拡張子が付いていない
                // UPLOAD or DOWNLOAD ではない
                // アンマッチの場合は処理に行かない
                continue;
            }
            // Example: "Uabc.inf" gives the id "Uabc".
            String fileId = infFile.getName().replace(METAINFO_EXTENSION, "");
            // An unreadable ".inf" is skipped, so the sweep goes on with the other entries.
            FileInfo info;
            try {
                info = getFileInfo(fileId);
            } catch (FileTransferException e) {
                _logger.warn(e.getMessage(), e);
                continue;
            }
            // The .inf is deleted first, then the .dat of the same id when it exists as a regular
            // file; the boolean results of delete are not checked.
            if(info.getCreateDate().getTime() <= yesterdayTime) {
                // 作成日付が24時間以上経過しているものは一時保存領域から削除する
                infFile.delete();
                File datFile = new File(infFile.getParent(), fileId + BINARY_EXTENSION);
                if(datFile.exists() && datFile.isFile()) {
                    datFile.delete();
                }
            }
        }
    }

    private String storeFile(FileItem fileItem, Mode mode) throws FileTransferException {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            // A new random id per call, so storing the same content twice gives two ids.
            String fileId = createFileId(mode);
            fos = new FileOutputStream(new File(_repositoryRootPath, fileId + BINARY_EXTENSION));
            bos = new BufferedOutputStream(fos);
            is = fileItem.getInputStream();
            bis = new BufferedInputStream(is);
            int b;
            // Copies until read returns -1; the flush pushes buffered bytes to the file before the
            // metadata is written.
            while((b = bis.read()) > -1) {
                bos.write(b);
            }
            bos.flush();
            
            FileInfo info = new FileInfo();
            info.setFileId(fileId);
            info.setFileName(fileItem.getFileName());
            // clearAllFiles compares this timestamp against its 24-hour cutoff.
            info.setCreateDate(new Date());  // 日付保存として保持
            writeFileInfo(info);
            return fileId;
        } catch(IOException e) {
            throw new FileTransferException(e.getMessage(), e);
        } finally {
            // Also closes the caller's input stream, so the FileItem's stream is consumed and
            // closed by this call.
            closeIgnoringException(bos);
            closeIgnoringException(fos);
            closeIgnoringException(bis);
            closeIgnoringException(is);
        }
    }

    private FileItem loadFile(String fileId) throws FileTransferException {
        try {
            // Opening the .dat first turns a missing content file into a FileTransferException
            // before the metadata is read.
            FileInputStream inputStream = new FileInputStream(new File(_repositoryRootPath, fileId + BINARY_EXTENSION));
            try {
                FileInfo fileInfo = getFileInfo(fileId);
                String fileName = fileInfo.getFileName();
                // The open stream passes to the caller, who must close it.
                return new FileItemImpl(fileName, inputStream);
            } catch (FileTransferException e) {
                // Without its metadata the content is not handed out, so its stream is closed here.
                closeIgnoringException(inputStream);
                throw e;
            }
        } catch (FileNotFoundException e) {
            throw new FileTransferException(e.getMessage(), e);
        }    
    }

    private FileInfo getFileInfo(String fileId) throws FileTransferException {
        FileInputStream fis = null;
        FileInfo info = null;
        try {
            fis = new FileInputStream(new File(_repositoryRootPath, fileId + METAINFO_EXTENSION));
            // A missing .inf and malformed XML are both reported as FileTransferException, with
            // the .inf stream closed either way.
            info = (FileInfo)_jaxbContext.createUnmarshaller().unmarshal(fis);
        } catch(FileNotFoundException e) {
            throw new FileTransferException("取得対象のメタ情報が見つかりませんでした。", e);
        } catch(JAXBException e) {
            throw new FileTransferException("情報のアンマーシャルに失敗しました。", e);
        } finally {
            closeIgnoringException(fis);
        }
        return info;
    }

    private void writeFileInfo(FileInfo info) throws FileTransferException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(_repositoryRootPath, info.getFileId() + METAINFO_EXTENSION));
            _jaxbContext.createMarshaller().marshal(info, fos);
            fos.flush();
            // force(false) pushes the file's content to the storage device before close, without
            // also forcing metadata such as timestamps.
            fos.getChannel().force(false);
        } catch (FileNotFoundException e) {
            throw new FileTransferException("ファイルメタ情報の出力先が見つかりませんでした。", e);
        } catch (JAXBException e) {
            throw new FileTransferException("情報のマーシャルに失敗しました。", e);
        } catch (IOException e) {
            throw new FileTransferException("ファイルメタ情報の出力に失敗しました。", e);
        } finally {
            closeIgnoringException(fos);
        }
    }


    /**
     * リソースをクローズします。
     * <p>
     * クローズに失敗した場合、ロギングを行いスローしません。
     * @param closeable クローズ対象
     */
    private void closeIgnoringException(Closeable closeable) {
        // Accepts null for streams never opened; a close failure is only logged.
        if(closeable == null) {
            // null ならば何もしない
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            _logger.warn(e.getMessage(), e);
        }
    }
}
