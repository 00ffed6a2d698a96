/*
 * Stores uploaded and downloaded files in a database table through RdbFileRepositoryDAO and
 * returns them as FileItem streams keyed by a generated file ID. Uploads are first copied to a
 * temporary file under _virusCheckPath, reopened from disk, inserted, and the temporary file is
 * then removed; downloads are inserted directly from the given stream. Loading asks the DAO to
 * write the stored bytes to _virusCheckPath/fileId and returns a stream over that file under the
 * stored name. Each store, load or clear builds a fresh DAO from the current settings, so the
 * setters must be called first, and a later setter change affects the next call.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * RDB上にFileItemを格納・取得するリポジトリ。
 *
 */
public class RdbFileRepository extends BaseFileRepository implements
		FileRepository {

	/**
	 * Used only to log close failures, so a failing close never replaces the method's result or
	 * exception.
	 */
	private Log _logger = LogFactory.getLog(RdbFileRepository.class);

	/** DataSourceモードの有効／無効を判定するフラグ TRUE:DataSourceモード */
	private boolean _dataSourceMode;

	/** DataSourceモード時のデータソース名 */
	private String _dataSourceName;

	/** JDBCモード時のJDBCドライバ名 */
	private String _jdbcDriverClassName;
	/** JDBCモード時のデータベースURL */
	private String _dbUrl;
	/** JDBCモード時のユーザ名 */
	private String _dbUserName;
	/** JDBCモード時のパスワード */
	private String _dbPassword;

	/** RDB上に格納するリポジトリ用のテーブル名。 */
	private String _repositoryTableName;
	/** ウィルスチェック時の一時ファイル格納先ディレクトリ */
	private String _virusCheckPath;

	/**
	 * テンポラリファイルをクリアする。<p>
	 * テンポラリテーブルの作成日時を参照し、現在時刻から24時間以上経過している
	 * レコードをテンポラリテーブルから削除する。
	 *
	 * @throws FileTransferException
	 *
	 */
	public void clearAllFiles() throws FileTransferException {
		// Only table rows are removed here; no local file is touched by this call.
		this.deleteAllFile();
	}

	/**
	 * ファイルIDに対応したアップロードファイルのファイルストリームを取得する。
	 *
	 * @param fileId 格納されているファイルID
	 * @return FileItem ファイルストリーム
	 * @throws FileTransferException 
	 */
	public FileItem getUploadFile(String fileId) throws FileTransferException {
		// Upload and download reads share loadFile, which does not look at the mode, so an ID
		// stored by either path can be fetched by either getter.
		return this.loadFile(fileId);
	}

	/**
	 * アップロードファイルをテンポラリテーブルに格納し、ファイルＩＤを返す。
	 *
	 * @param uploadFileItem アップロードデータ
	 * @return ファイルＩＤ
	 * @throws FileTransferException
	 */
	public String setUploadFile(FileItem uploadFileItem)
			throws FileTransferException {
		// アップロードファイルをローカル領域に一旦保存
		String tempFilePath;
		try {
			// The uploaded name is checked before anything is written; a name that would land
			// outside _virusCheckPath or in a subdirectory of it becomes FileTransferException
			// here.
			tempFilePath = this.resolveTempFilePath(uploadFileItem.getFileName());
		} catch (IOException e) {
			throw new FileTransferException("ローカル領域へのファイル保存に失敗しました。", e);
		}
		// Copies and closes the upload stream, so uploadFileItem cannot be read again after this
		// point.
		this.storeLocalDirectory(uploadFileItem, tempFilePath);

		FileItem tempFileItem = null;
		String fileId = null;
		// The inserted bytes come from the temp file as it is now, not from the original stream;
		// if the file has disappeared, createTempFileItem throws FileNotFoundException, which is
		// mapped to the message below.
		try{
			// InputStreamを新規に作り直し生成
			tempFileItem =  this.createTempFileItem(tempFilePath);
			// 作成したFileItemを基にテンポラリテーブルに保存
			fileId = this.storeFile(tempFileItem, Mode.UPLOAD);
		}catch (FileNotFoundException e) {
			throw new FileTransferException(
				"ウィルススキャンによりアップロードしたファイルが削除された可能性があります。",
				e);
		}finally{
			// The reopened stream is closed before the temp file is deleted below; a close failure
			// is only logged so the deletion still runs.
			if(tempFileItem != null && tempFileItem.getInputStream() != null){
				try {
					tempFileItem.getInputStream().close();
				} catch (IOException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
			// ローカル領域の一時ファイルの削除
			// The deletion runs whether or not storing succeeded, so no temp file is left behind.
			this.deleteTempItem(tempFilePath);
		}
		return fileId;
	}

	/**
	 * ウィルスチェック用ディレクトリ直下の一時ファイルパスを生成する。
	 * @param name ファイル名
	 * @return 一時ファイルパス
	 * @throws IOException ディレクトリ直下を指さないファイル名の場合
	 */
	private String resolveTempFilePath(String name) throws IOException {
		// Joins directory, separator and name, then accepts the path only when its canonical
		// parent equals the canonical directory. With _virusCheckPath "/scan": "a.txt" gives
		// "/scan/a.txt" with parent "/scan" and is accepted; "../etc/a.txt" resolves under "/etc"
		// and "sub/a.txt" under "/scan/sub", and both throw IOException.
		String separator = System.getProperty("file.separator");
		String tempFilePath = _virusCheckPath + separator + name;
		File baseDir = new File(_virusCheckPath + separator).getCanonicalFile();
		File parent = new File(tempFilePath).getCanonicalFile().getParentFile();
		// A null parent, meaning the path resolved to a filesystem root, is rejected the same way
		// as a mismatch.
		if (parent == null || !parent.equals(baseDir)) {
			throw new IOException("一時ファイルのパスが不正です。");
		}
		// The uncanonicalised string is returned; it names the same file the check just verified.
		return tempFilePath;
	}

	/**
	 * 一時ファイルをローカル領域に保存する。
	 * @param uploadFileItem 保存ファイル情報
	 * @param tempFilePath 保存先の一時ファイル
	 * @throws FileTransferException
	 */
	private void storeLocalDirectory(FileItem uploadFileItem, String tempFilePath)
		throws FileTransferException {

		// Copies the upload stream to tempFilePath one byte at a time through buffers, creating
		// the file or overwriting an existing one.
		InputStream is = null;
		OutputStream os = null;
		int b;
		try{
			is = new BufferedInputStream(uploadFileItem.getInputStream());
			os = new BufferedOutputStream(new FileOutputStream(new File(tempFilePath)));
			while((b = is.read()) != -1){
				os.write(b);
			}
			// Pushes the buffered tail to disk before the streams are closed in finally.
			os.flush();
		}catch (FileNotFoundException e){
			throw new FileTransferException("ローカル領域へのファイル保存に失敗しました。",e);
		}catch (IOException e){
			throw new FileTransferException("ローカル領域へのファイル保存に失敗しました。",e);
		}finally{
			// Each close is tried on its own and failures are only logged, so a failing input
			// close still lets the output close run.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
			if(os != null){
				try{
					os.close();
				} catch (IOException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * ディレクトリから保存されているFileItemを新規作成する。
	 * @param tempFilePath 作成対象の一時ファイル
	 * @return FileItem テンポラリテーブルに格納するFileItem
	 * @throws FileNotFoundException
	 */
	private FileItem createTempFileItem(String tempFilePath)
			throws FileNotFoundException {

		File tempFile = new File(tempFilePath);
		// Checking existence first turns a missing temp file into FileNotFoundException with its
		// own message, which setUploadFile maps to its upload-specific message.
		if (! tempFile.exists()) {
			throw new FileNotFoundException("ファイル情報生成用の一時ファイルが存在しません。");
		}
		FileInputStream fis = null;
		FileItem tempFileItem = null;

		try {
			fis = new FileInputStream(tempFile);
			// The item is named after the last element of the temp path, which is the uploaded
			// name as validated by resolveTempFilePath.
			tempFileItem = new FileItemImpl(tempFile.getName(), fis);
		} catch (FileNotFoundException e) {
			// 存在確認済みのため通常は発生しない
			_logger.warn(e.getMessage(), e);
		}
		// Is null only when the open failed after the existence check; that failure is logged, not
		// thrown.
		return tempFileItem;
	}

	/**
	 * ローカル領域の一時ファイルを削除する。
	 * @param tempFilePath 削除対象の一時ファイル
	 */
	private void deleteTempItem(String tempFilePath){

		File file = new File(tempFilePath);
		// The result of delete is ignored, so a file that cannot be removed stays on disk with no
		// error reaching the caller.
		if(file.exists()){
			file.delete();
		}
	}

	/**
	 * ファイルＩＤに対応したダウンロードするファイルストリームを取得する。
	 *
	 * @param fileId テンポラリテーブルに格納されているファイルＩＤ
	 * @return ファイルストリーム
	 * @throws FileTransferException
	 */
	public FileItem getDownloadFile(String fileId) throws FileTransferException {
		return loadFile(fileId);
	}

	/**
	 * ダウンロードファイルをテンポラリテーブルに格納し、ファイルＩＤを返す。
	 *
	 * @param downloadFileItem ファイルストリーム
	 * @return ファイルＩＤ
	 * @throws FileTransferException
	 */
	public String setDownloadFile(FileItem downloadFileItem) throws FileTransferException {
		// Download items go to the table with no temp copy; the DAO insert closes their stream.
		return this.storeFile(downloadFileItem, Mode.DOWNLOAD);
	}

	/**
	 * RDB上のファイルリポジトリに、ファイルを格納／読み出しするＤＡＯオブジェクトの生成。
	 *
	 * @return データアクセスオブジェクト
	 */
	private RdbFileRepositoryDAO getRdbDao() {
		// A new DAO is built on every call from the current field values; missing settings surface
		// only when the DAO opens a connection, as RdbConnectionException.
		if (_dataSourceMode) {
			return new RdbFileRepositoryDAO(_repositoryTableName, _dataSourceName, _virusCheckPath);
		} else {
			return new RdbFileRepositoryDAO(_repositoryTableName,
			        _jdbcDriverClassName, _dbUrl, _dbUserName,
			        _dbPassword, _virusCheckPath);
		}
	}

	/**
	 * テンポラリテーブルにファイルを格納し、ファイルＩＤを採番する。
	 *
	 * @param fileItem ファイルストリーム
	 * @param mode アップロード／ダウンロード
	 * @return ファイル管理用となる保存したファイルＩＤ
	 * @throws FileTransferException テンポラリテーブルへのＤＢアクセス失敗をラッピングした例外
	 */
	private String storeFile(FileItem fileItem, Mode mode) throws FileTransferException {

		// The ID is generated before the insert and returned only if the insert succeeds;
		// createFileId receives the mode.
		String fileId = this.createFileId(mode);
		RdbFileRepositoryDAO dao = this.getRdbDao();

		try {
			dao.insert(fileItem, fileId);
		} catch (SQLException e) {
			throw new FileTransferException("ファイル情報の格納に失敗しました。", e);
		} catch (RdbConnectionException e) {
			throw new FileTransferException("ファイル情報の格納に失敗しました。", e);
		} catch (IOException e) {
			throw new FileTransferException("ファイル情報の格納に失敗しました。", e);
		}
		return fileId;
	}

	/**
	 * テンポラリテーブルからファイルＩＤに対応した単一のFileItemを取得する。
	 *
	 * @param fileId ファイルＩＤ
	 * @return ファイルストリーム。
	 * @throws FileTransferException テンポラリテーブルからの取得に失敗した。
	 */
	private FileItem loadFile(String fileId)
			throws FileTransferException {

		RdbFileRepositoryDAO dao = this.getRdbDao();

		FileInputStream fis = null;
		try {
			// Checking fileId first keeps the DAO's write target, built the same way as directory
			// + separator + fileId, inside _virusCheckPath; a rejected ID fails as IOException
			// before any database access.
			String tempFilePath = this.resolveTempFilePath(fileId);

			// ファイル名の取得
			String fileName = dao.select(fileId);

			// 一時ファイルのストリームを生成
			fis = new FileInputStream(new File(tempFilePath));

			// The temp file stays on disk; closing the returned stream is the caller's job.
			return new FileItemImpl(fileName, fis);

		} catch (SQLException e) {
			throw new FileTransferException("ファイル情報の取得に失敗しました。", e);
		} catch (RdbConnectionException e) {
			throw new FileTransferException("ファイル情報の取得に失敗しました。", e);
		} catch (IOException e) {
			throw new FileTransferException("ファイル情報の取得に失敗しました。", e);
		}
	}

	/**
	 * 1日たった一時ファイルを削除する。
	 *
	 * @throws FileTransferException テンポラリテーブルへの１日たった一時ファイルの削除に失敗した。
	 */
	private void deleteAllFile()
			throws FileTransferException {

		// Only table rows are deleted; files written by loadFile remain in _virusCheckPath.
		RdbFileRepositoryDAO dao = this.getRdbDao();

		try {
			dao.deleteAll();
		} catch (RdbConnectionException e) {
			throw new FileTransferException("ファイル情報の削除に失敗しました。", e);
		} catch (SQLException e) {
			throw new FileTransferException("ファイル情報の削除に失敗しました。", e);
		}
	}

	/**
	 * @return dataSourceMode を戻します。
	 */
	public boolean isDataSourceMode() {
		return _dataSourceMode;
	}

	/**
	 * @param dataSourceMode dataSourceMode を設定します。
	 */
	public void setDataSourceMode(boolean dataSourceMode) {
		// Selects the DAO constructor in getRdbDao: true needs dataSourceName, false needs driver
		// class, URL, user name and password; repositoryTableName and virusCheckPath are needed in
		// both modes.
		this._dataSourceMode = dataSourceMode;
	}

	/**
	 * @return dataSourceName を戻します。
	 */
	public String getDataSourceName() {
		return _dataSourceName;
	}

	/**
	 * @param dataSourceName
	 *            dataSourceName を設定します。
	 */
	public void setDataSourceName(String dataSourceName) {
		this._dataSourceName = dataSourceName;
	}

	/**
	 * @return jdbcDriverClassName を戻します。
	 */
	public String getJdbcDriverClassName() {
		return _jdbcDriverClassName;
	}

	/**
	 * @param jdbcDriverClassName
	 *            jdbcDriverClassName を設定します。
	 */
	public void setJdbcDriverClassName(String jdbcDriverClassName) {
		this._jdbcDriverClassName = jdbcDriverClassName;
	}

	/**
	 * @return dbUrl を戻します。
	 */
	public String getDbUrl() {
		return _dbUrl;
	}

	/**
	 * @param dbUrl
	 *            dbUrl を設定します。
	 */
	public void setDbUrl(String dbUrl) {
		this._dbUrl = dbUrl;
	}

	/**
	 * @return dbUserName を戻します。
	 */
	public String getDbUserName() {
		return _dbUserName;
	}

	/**
	 * @param dbUserName
	 *            dbUserName を設定します。
	 */
	public void setDbUserName(String dbUserName) {
		this._dbUserName = dbUserName;
	}

	/**
	 * @return dbPassword を戻します。
	 */
	public String getDbPassword() {
		return _dbPassword;
	}

	/**
	 * @param dbPassword
	 *            dbPassword を設定します。
	 */
	public void setDbPassword(String dbPassword) {
		this._dbPassword = dbPassword;
	}

	/**
	 * @return repositoryTableName を戻します。
	 */
	public String getRepositoryTableName() {
		return _repositoryTableName;
	}

	/**
	 * @param repositoryTableName
	 *            repositoryTableName を設定します。
	 */
	public void setRepositoryTableName(String repositoryTableName) {
		this._repositoryTableName = repositoryTableName;
	}

	/**
	 * @return virusCheckPath を戻します。
	 */
	public String getVirusCheckPath() {
		return _virusCheckPath;
	}

	/**
	 * @param virusCheckPath
	 *            virusCheckPath を設定します。
	 */
	public void setVirusCheckPath(String virusCheckPath) {
		// Serves both as the upload temp directory and as the directory where loads write fetched
		// data, so it must be set before any call.
		this._virusCheckPath = virusCheckPath;
	}
}
