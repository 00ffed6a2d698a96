/*
 * Performs the table access behind RdbFileRepository: it inserts a file row, copies a stored row's
 * data out to a file in _virusCheckPath, and deletes rows older than 24 hours. The constructor
 * used fixes the connection mode, either a JNDI DataSource lookup or DriverManager with explicit
 * credentials. Each of insert, select and deleteAll opens its own connection through getConnection
 * and closes its resources in finally blocks, logging close failures instead of throwing them. SQL
 * text is built from the configured table name with only values bound as parameters, against
 * FILE_ID, FILE_NAME, FILE_DATA and CREATEDATE columns.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instances hold only settings; no connection is kept between calls.
 */
public class RdbFileRepositoryDAO {

	private Log _logger = LogFactory.getLog(RdbFileRepositoryDAO.class);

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

	/** ウィルスチェック時のファイル格納先ディレクトリ */
	private String _virusCheckPath;

	/**
	 * DataSourceモードでのデータソースを生成する。
	 *
	 * @param repositoryTableName テーブル
	 * @param dataSourceName データソース名
	 * @param virusCheckPath ウィルスチェック時の一時ファイル格納先ディレクトリ
	 */
	public RdbFileRepositoryDAO(String repositoryTableName, String dataSourceName, String virusCheckPath) {
		super();
		// Data-source mode: the JDBC fields stay null and are never checked.
		this._dataSourceMode = true;
		this._repositoryTableName = repositoryTableName;
		this._dataSourceName = dataSourceName;
		this._virusCheckPath = virusCheckPath;
	}

	/**
	 * JDBCモードでのデータソースを生成する。
	 *
	 * @param repositoryTableName テーブル名
	 * @param jdbcDriverClassName JDBCドライバ名
	 * @param dbUrl JDBC接続URL
	 * @param dbUserName JDBC接続ユーザ名
	 * @param dbPassword JDBC接続パスワード
	 * @param virusCheckPath ウィルスチェック時の一時ファイル格納先ディレクトリ
	 */
	public RdbFileRepositoryDAO(String repositoryTableName, String jdbcDriverClassName, String dbUrl,
			String dbUserName, String dbPassword, String virusCheckPath) {
		super();
		// JDBC mode: _dataSourceName stays null and is never checked.
		this._dataSourceMode = false;
		this._repositoryTableName = repositoryTableName;
		this._jdbcDriverClassName = jdbcDriverClassName;
		this._dbUrl = dbUrl;
		this._dbUserName = dbUserName;
		this._dbPassword = dbPassword;
		this._virusCheckPath = virusCheckPath;
	}

	/**
	 * コネクション取得する。
	 *
	 * @return コネクション
	 * @throws RdbConnectionException
	 */
	private Connection getConnection() throws RdbConnectionException {

		Connection con = null;

		// Checks the settings its mode needs before connecting, so a half-configured repository
		// fails with RdbConnectionException before any lookup or connect is tried.
		if (_dataSourceMode) {

			if (_dataSourceName == null || _repositoryTableName == null || _virusCheckPath == null) {
				throw new RdbConnectionException("RDBファイルリポジトリ用データソース設定が不足しています。");
			}
			try {
				// A new InitialContext is created on every call and _dataSourceName is looked up
				// as a JNDI name.
				InitialContext ic = new InitialContext();
				DataSource ds = (DataSource) ic.lookup(_dataSourceName);

				con = ds.getConnection();
			} catch (NamingException e) {
				throw new RdbConnectionException("InitialContextの生成に失敗しました。", e);

			} catch (SQLException e) {
				throw new RdbConnectionException("コネクションの取得に失敗しました。", e);
			}

		} else {
			if (_jdbcDriverClassName == null || _dbUrl == null || _dbUserName == null || _dbPassword == null
					|| _repositoryTableName == null || _virusCheckPath == null ) {
				throw new RdbConnectionException("RDBファイルリポジトリ用DBの接続情報が設定が不足しています。");
			}
			try {
				// Loading the driver class by name lets a JDBC driver register itself with
				// DriverManager before the connect below.
				Class.forName(_jdbcDriverClassName);
				con = DriverManager.getConnection(_dbUrl, _dbUserName, _dbPassword);
			} catch (ClassNotFoundException e) {
				throw new RdbConnectionException("JDBC接続クラスが見つかりませんでした。接続クラス=" + _jdbcDriverClassName, e);
			} catch (SQLException e) {
				throw new RdbConnectionException("コネクションの取得に失敗しました。", e);
			}
		}
		// Every failure path throws, so a returned connection comes from a successful connect; the
		// caller closes it.
		return con;
	}

	/**
	 * ファイルをコネクション取得し、INSERT文を実行しファイルを格納する。
	 *
	 * @param fileItem ファイルストリーム
	 * @param fileId 採番済みファイルＩＤ
	 * @throws RdbConnectionException コネクションの取得に失敗
	 * @throws SQLException INSERT文の実行に失敗
	 * @throws IOException ファイルストリームにアクセス不能
	 */
	void insert(FileItem fileItem, String fileId) throws RdbConnectionException, SQLException,
			IOException {

		Connection con = null;
		PreparedStatement ps = null;

		try {
			// コネクションの取得
			con = this.getConnection();

			// 実行SQL文の取得
			String sql = this.createInsertSQL();

			// プリペアドステートメントの取得
			ps = con.prepareStatement(sql);

			// SQLの設定
			int column = 1;
			// Parameter order must match createInsertSQL's column list: FILE_ID, FILE_NAME,
			// FILE_DATA, CREATEDATE.
			ps.setString(column++, fileId);
			ps.setString(column++, fileItem.getFileName());
			// The length argument is whatever available() returns on the item's stream at this
			// point.
			ps.setBinaryStream(column++, fileItem.getInputStream(), fileItem
					.getInputStream().available());
			// CREATEDATE is the insert time from this JVM's clock, which deleteAll later compares
			// against.
			ps.setTimestamp(column++, new Timestamp(System.currentTimeMillis()));

			ps.executeUpdate();
		} finally {

			// The item's stream is closed here on success and on failure, so this call consumes
			// it.
			if (fileItem.getInputStream() != null) {
				try {
					fileItem.getInputStream().close();
				} catch (IOException e) {
					_logger.warn(e.getMessage(), e);
				}
			}

			// Statement closes before connection; each close failure is logged so the later close
			// still runs.
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * コネクション取得し、SELECT文を実行してファイルデータを一時ファイルに書き出す。
	 *
	 * @param fileId ファイルＩＤ
	 * @return ファイル名。ファイルＩＤに対応するファイルがない場合にはnullを返す。
	 * @throws RdbConnectionException コネクションの取得に失敗
	 * @throws SQLException SELECT文の実行に失敗
	 * @throws IOException ファイルストリームにアクセス不能
	 */
	String select(String fileId) throws RdbConnectionException,
			SQLException, IOException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// コネクションの取得
			con = this.getConnection();

			// 実行SQL文の取得
			String sql = this.createSelectSQL();

			// プリペアドステートメントの作成
			ps = con.prepareStatement(sql);

			// SQLの設定
			ps.setString(1, fileId);

			// SQLの実行
			rs = ps.executeQuery();
			// Each matching row's FILE_DATA is copied byte by byte to _virusCheckPath/fileId,
			// replacing any file there, and its FILE_NAME kept; with no matching row nothing is
			// written and null is returned.
			InputStream is = null;
			OutputStream os = null;
			int b;
			try {
				String fileName = null;
				while (rs.next()) {
					is = new BufferedInputStream(rs.getBinaryStream("FILE_DATA"));
					os = new BufferedOutputStream(
						new FileOutputStream(
								new File(_virusCheckPath + System.getProperty("file.separator") + fileId)));

					while((b = is.read()) != -1){
						os.write(b);
					}

					os.flush();
					fileName = rs.getString("FILE_NAME");
				}
				// If several rows match, the file contents and the returned name both come from
				// the last row read.
				return fileName;
			} finally {
				// Streams close in this inner finally, before the result set, statement and
				// connection in the outer one.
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
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
		}

	}

	/**
	 * 24時間以上経過したデータを削除する。
	 *
	 * @throws RdbConnectionException
	 * @throws SQLException
	 */
	void deleteAll() throws RdbConnectionException,
		SQLException {

		Connection con = null;
		PreparedStatement ps = null;

		try {
			// コネクションの取得
			con = this.getConnection();

			// 実行SQL文の取得
			String sql = this.createDeleteAllSQL();

			// プリペアドステートメントの作成
			ps = con.prepareStatement(sql);

			// 24時間前のデータを払い出す
			long yesterday = System.currentTimeMillis() - (24 * 60 * 60 * 1000L);

			// SQLの設定
			ps.setTimestamp(1,new Timestamp (yesterday));

			// Removes rows whose CREATEDATE is at or before now minus 86,400,000 ms (24 × 60 × 60
			// × 1000): a row inserted 23 hours ago stays, one inserted exactly 24 hours ago goes.
			// The updated-row count is not used.
			ps.executeUpdate();
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					_logger.warn(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * INSERT文を生成する。
	 *
	 * @return INSERT文
	 */
	private String createInsertSQL() {

		// The table name is concatenated into the SQL text, so it has to be a valid identifier
		// from configuration; only values are bound as parameters.
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO ");
		sb.append(_repositoryTableName);
		sb.append(" (FILE_ID,FILE_NAME,FILE_DATA,CREATEDATE) ");
		sb.append(" VALUES(?,?,?,?) ");
		return sb.toString();
	}

	/**
	 * SELECT文を生成する。
	 *
	 * @return SELECT文
	 */
	private String createSelectSQL() {

		// select reads FILE_DATA and FILE_NAME by column label, so those names must stay in this
		// list.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ");
		sb.append("FILE_ID,FILE_NAME,FILE_DATA,CREATEDATE");
		sb.append(" FROM ");
		sb.append(_repositoryTableName);
		sb.append(" WHERE ");
		sb.append(" FILE_ID = ?");
		return sb.toString();
	}

	/**
	 * 24時間経過したデータを削除する文を生成。
	 *
	 * @return DeleteAll文
	 */
	private String createDeleteAllSQL() {

		// The <= makes the cutoff inclusive; the single parameter is the cutoff timestamp bound by
		// deleteAll.
		StringBuffer sb = new StringBuffer();
		sb.append("DELETE ");
		sb.append(" FROM ");
		sb.append(_repositoryTableName);
		sb.append(" WHERE ");
		sb.append(" CREATEDATE <= ?");
		return sb.toString();
	}
}
