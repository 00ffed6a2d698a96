package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.InputStream;

/**
 * テンポラリファイルを格納・取得するリポジトリ。<p>
 * テンポラリテーブルにファイルを格納する。
 *
 */
public final class TemporaryFileRepository {

	/**
	 * Eager singleton, but the repository is held in a static field, so one repository is shared
	 * by every caller.
	 */
	private static TemporaryFileRepository _instance = new TemporaryFileRepository();

	private static FileRepository _fileRepository;

	/**
	 * コンストラクタ
	 * シングルトンパターンでの実装
	 */
	private TemporaryFileRepository() {
	}

	/**
	 * リポジトリの注入
	 * @param fileRepository ファイルリポジトリ
	 */
	public static void setFileRepository(FileRepository fileRepository) {
		// Must be called before any delegating method; until then each of them throws
		// NullPointerException. A later call replaces the repository for all callers.
		_fileRepository = fileRepository;
	}

	/**
	 * インスタンスの取得
	 * @return TemporaryFileRepository
	 */
	public static TemporaryFileRepository getInstance() {
		return _instance;
	}

	/**
	 * ダウンロードするファイルを新規に生成する。
	 *
	 * @param fileName 表示ファイル名
	 * @param inputStream 入力ストリーム
	 * @return 新規ファイルのFileItem
	 */
	public static FileItem newDownloadFileItem(String fileName, InputStream inputStream) {
		// Static and independent of the injected repository; it only wraps the name and the
		// stream.
		return new FileItemImpl(fileName, inputStream);
	}

	/**
	 * テンポラリテーブルからファイルＩＤに対応した単一のFileItemを取得する。
	 *
	 * @param fileId ファイルＩＤ
	 * @return ファイルストリーム。
	 * @throws FileTransferException テンポラリテーブルからの取得に失敗した。
	 */
	public FileItem getUploadFile(String fileId) throws FileTransferException {
		return _fileRepository.getUploadFile(fileId);
	}

	/**
	 * ダウンロードファイルをテンポラリテーブルに格納し、ファイルＩＤを返す。
	 *
	 * @param downloadFileItem ダウンロードファイルのストリーム
	 * @return ファイルＩＤ
	 * @throws FileTransferException
	 */
	public String setDownloadFile(FileItem downloadFileItem) throws FileTransferException {
		return _fileRepository.setDownloadFile(downloadFileItem);
	}

	/**
	 * アップロードファイルをテンポラリテーブルに格納し、ファイルＩＤを返す。<p>
	 * 
	 * 
	 * @param uploadFileItem アップロードファイルのストリーム
	 * @return ファイルＩＤ
	 * @throws FileTransferException
	 */
	String setUploadFile(FileItem uploadFileItem) throws FileTransferException {
		// Package-private, like getDownloadFile and clearAllFiles, so only this package can store
		// uploads or read downloads.
		return _fileRepository.setUploadFile(uploadFileItem);
	}

	/**
	 * テンポラリテーブルからファイルＩＤに対応したFileItemを取得する。
	 *
	 * @param fileId ファイルＩＤ
	 * @return ファイルストリーム。
	 * @throws FileTransferException テンポラリテーブルからの取得に失敗した。
	 */
	FileItem getDownloadFile(String fileId) throws FileTransferException {
		return _fileRepository.getDownloadFile(fileId);
	}

	/**
	 * テンポラリファイルをクリアする。
	 *
	 * @throws FileTransferException
	 */
	void clearAllFiles() throws FileTransferException {
		_fileRepository.clearAllFiles();
	}
}
