/*
 * Tests RdbFileRepository on an in-memory H2 database in both connection modes, JDBC settings and
 * a JNDI data source, using one shared store-and-read check. Uploads pass through a virus-check
 * directory on the way in and out, so the check also inspects that directory. Further tests cover
 * deletion of rows a day old, missing settings turning into FileTransferException, and an upload
 * name that tries to leave the virus-check directory.
 */
package jp.co.prinera.soa.framework.service.filetransfer;

import static jp.co.prinera.soa.framework.service.filetransfer.FileSystemFileRepositoryTest.item;
import static jp.co.prinera.soa.framework.service.filetransfer.FileSystemFileRepositoryTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.UUID;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * RdbFileRepository against H2, with the table created by the shipped RdbFileRepository.sql.
 */
public class RdbFileRepositoryTest {

    /**
     * Must match the table name created by the DDL resource, because the helper queries below
     * address it directly.
     */
    private static final String TABLE = "SOA_TEMPORARY_FILE";

    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    private String _url;
    private File _virusCheckDir;

    @Before
    public void createTable() throws Exception {
        // A random database name gives each test its own empty database, and DB_CLOSE_DELAY=-1
        // keeps the in-memory database alive between connections, since every connection here is
        // closed after use.
        _url = "jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1";
        _virusCheckDir = _folder.newFolder("virus-check");
        String ddl;
        // The DDL file sits next to RdbFileRepository on the classpath and is run as a single
        // statement.
        try (InputStream in = RdbFileRepository.class.getResourceAsStream("RdbFileRepository.sql")) {
            ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Connection con = DriverManager.getConnection(_url, "sa", "")) {
            con.createStatement().execute(ddl);
        }
    }

    /**
     * JDBC mode: the driver, URL and credentials point at the same H2 database that the test opens
     * itself.
     */
    private RdbFileRepository jdbcRepository() {
        RdbFileRepository repository = new RdbFileRepository();
        repository.setJdbcDriverClassName("org.h2.Driver");
        repository.setDbUrl(_url);
        repository.setDbUserName("sa");
        repository.setDbPassword("");
        repository.setRepositoryTableName(TABLE);
        repository.setVirusCheckPath(_virusCheckDir.getPath());
        return repository;
    }

    /**
     * Counts the rows for one id over a separate connection, so it sees what the repository
     * stored.
     */
    private int rows(String fileId) throws Exception {
        try (Connection con = DriverManager.getConnection(_url, "sa", "");
                PreparedStatement ps = con.prepareStatement("SELECT COUNT(*) FROM " + TABLE + " WHERE FILE_ID = ?")) {
            ps.setString(1, fileId);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    private void assertStoresAndReadsBack(RdbFileRepository repository) throws Exception {
        String uploadId = repository.setUploadFile(item("報告書.txt", "upload body"));
        String downloadId = repository.setDownloadFile(item("result.csv", "a,b\n1,2\n"));
        assertTrue(uploadId.startsWith("U"));
        assertTrue(downloadId.startsWith("D"));
        // the upload's copy in the virus-check directory is removed once stored
        assertFalse(new File(_virusCheckDir, "報告書.txt").exists());

        FileItem upload = repository.getUploadFile(uploadId);
        assertEquals("報告書.txt", upload.getFileName());
        assertEquals("upload body", read(upload));
        // After an upload is read back, a file named by its id is expected in the virus-check
        // directory.
        assertTrue(new File(_virusCheckDir, uploadId).isFile());
        FileItem download = repository.getDownloadFile(downloadId);
        assertEquals("result.csv", download.getFileName());
        assertEquals("a,b\n1,2\n", read(download));
    }

    @Test
    public void jdbcModeStoresAndReadsBackThroughVirusCheckDirectory() throws Exception {
        assertStoresAndReadsBack(jdbcRepository());
    }

    @Test
    public void dataSourceModeStoresAndReadsBackThroughJndiName() throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(_url);
        dataSource.setUser("sa");
        dataSource.setPassword("");
        // Installs a simple JNDI context holding the data source; deactivate() in the finally
        // block removes it even when an assertion fails, so later tests do not inherit it.
        SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
        jndi.bind("java:comp/env/jdbc/soaFileRepository", dataSource);
        try {
            RdbFileRepository repository = new RdbFileRepository();
            repository.setDataSourceMode(true);
            repository.setDataSourceName("java:comp/env/jdbc/soaFileRepository");
            repository.setRepositoryTableName(TABLE);
            repository.setVirusCheckPath(_virusCheckDir.getPath());
            assertStoresAndReadsBack(repository);
        } finally {
            jndi.deactivate();
        }
    }

    @Test
    public void clearAllFilesDeletesRowsAtLeast24HoursOld() throws Exception {
        RdbFileRepository repository = jdbcRepository();
        String oldId = repository.setDownloadFile(item("old.txt", "old"));
        String freshId = repository.setDownloadFile(item("fresh.txt", "fresh"));
        // Backdates the old row's CREATEDATE by 24 h plus one second; an update count of 1
        // confirms that the id matched a row.
        try (Connection con = DriverManager.getConnection(_url, "sa", "");
                PreparedStatement ps = con.prepareStatement("UPDATE " + TABLE + " SET CREATEDATE = ? WHERE FILE_ID = ?")) {
            ps.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 24L * 60 * 60 * 1000 - 1000));
            ps.setString(2, oldId);
            assertEquals(1, ps.executeUpdate());
        }

        repository.clearAllFiles();

        assertEquals(0, rows(oldId));
        assertEquals(1, rows(freshId));
    }

    @Test
    public void missingSettingGivesFileTransferException() throws Exception {
        RdbFileRepository jdbc = jdbcRepository();
        // JDBC mode loses its table name, and data source mode gets no data source name; both must
        // fail with RdbConnectionException as the cause.
        jdbc.setRepositoryTableName(null);
        RdbFileRepository dataSource = new RdbFileRepository();
        dataSource.setDataSourceMode(true);
        dataSource.setRepositoryTableName(TABLE);
        dataSource.setVirusCheckPath(_virusCheckDir.getPath());
        for (RdbFileRepository repository : new RdbFileRepository[] {jdbc, dataSource}) {
            try {
                repository.setDownloadFile(item("a.txt", "a"));
                fail();
            } catch (FileTransferException e) {
                assertEquals(RdbConnectionException.class, e.getCause().getClass());
            }
        }
    }

    @Test
    public void uploadNameLeavingVirusCheckDirectoryIsRefusedBeforeWriting() throws Exception {
        try {
            // The ../ in the name would leave the virus-check directory.
            jdbcRepository().setUploadFile(item("../escape.txt", "x"));
            fail();
        } catch (FileTransferException expected) {
        }
        // Nothing may be written outside the directory, and no row may be inserted.
        assertFalse(new File(_virusCheckDir.getParentFile(), "escape.txt").exists());
        try (Connection con = DriverManager.getConnection(_url, "sa", "");
                ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM " + TABLE)) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
