package jp.co.prinera.soa.framework.service.filetransfer;

/**
 * Ids begin with "U" for uploads and "D" for downloads. Each getter accepts only ids of its own
 * kind.
 */
public interface FileRepository {
    
    /**
     * アップロードされたファイルを取得します。
     * @param fileId アップロードされたファイルの識別子
     * @return 保存されていたファイル
     * @throws FileTransferException ファイルの取得に失敗した
     */
    FileItem getUploadFile(String fileId) throws FileTransferException;
    
    /**
     * アップロードされたファイルを保存します。
     * @param uploadFileItem アップロードされたファイル
     * @return ファイル識別子
     * @throws FileTransferException ファイルの保存に失敗した
     */
    String setUploadFile(FileItem uploadFileItem) throws FileTransferException;
    
    /**
     * ダウンロード対象のファイルを取得します。
     * @param fileId ダウンロード対象ファイルの識別子
     * @return 保存されていたファイル
     * @throws FileTransferException ファイルの取得に失敗した
     */
    FileItem getDownloadFile(String fileId) throws FileTransferException;
    
    /**
     * ダウンロード対象のファイルを保存します。
     * @param downloadFileItem ダウンロード対象のファイル
     * @return ファイル識別子
     * @throws FileTransferException ファイルの保存に失敗した
     */
    String setDownloadFile(FileItem downloadFileItem) throws FileTransferException;
    
    /**
     * 一時保存領域のファイルを全て消去する。
     * @throws FileTransferException ファイルの消去に失敗した
     */
    void clearAllFiles() throws FileTransferException;

}
