/*
 * Checks the date, time and lead-time strings that AccessLog derives, and how the file writer
 * routes entries: a valid entry goes as one comma line to the out category, while an entry with an
 * overlong or blank field goes only to the invalid category. Both categories are plain
 * java.util.logging loggers, so each test attaches a handler that collects message text and
 * removes it afterwards.
 */
package jp.co.prinera.soa.framework.service.accesslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import jp.co.prinera.soa.framework.service.core.FrameworkParameterFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AccessLogTest {

    /** Held here: the logging manager keeps loggers only weakly, and a collected one loses the handler. */
    private static final Logger OUT_LOGGER = Logger.getLogger("test.access.out");
    private static final Logger INVALID_LOGGER = Logger.getLogger("test.access.invalid");

    /**
     * Messages captured from each logger; each test gets fresh lists, so no test sees another's
     * lines.
     */
    private final List<String> _outLines = new ArrayList<String>();
    private final List<String> _invalidLines = new ArrayList<String>();
    private Handler _outHandler;
    private Handler _invalidHandler;

    /**
     * clear() zeroes every field first, milliseconds included, so the start instant is exactly the
     * given local time and the formatted strings are fixed.
     */
    private static long startTime() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2024, Calendar.JANUARY, 2, 3, 4, 5);
        return cal.getTimeInMillis();
    }

    private static AccessLog log(String userId, String systemId) {
        // The end is 3,725,000 ms after the start: 3725 s is 1 h 2 min 5 s, which the lead-time
        // check expects as 01:02:05.
        AccessLog.Builder builder = new AccessLog.Builder(startTime(), startTime() + 3725000L);
        builder.setIdentifier("SOAFW");
        builder.setEsqId(userId);
        builder.setAplId(systemId);
        builder.setIpAddress("127.0.0.1");
        builder.setEsqFlg("0");
        builder.setOsVersion("");
        builder.setClientEnv("");
        builder.setScreenId("SCR001");
        builder.setFunctionId("FNC001");
        builder.setMessage("0");
        return builder.build();
    }

    private static Handler capture(Logger logger, final List<String> lines) {
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        logger.addHandler(handler);
        return handler;
    }

    @Before
    public void setUp() {
        // The category names given to the writer match the two loggers captured below, so written
        // lines reach the test handlers.
        FrameworkParameterFixture.install("SOAFW", "test.access.out", "test.access.invalid");
        _outHandler = capture(OUT_LOGGER, _outLines);
        _invalidHandler = capture(INVALID_LOGGER, _invalidLines);
    }

    /**
     * Handlers are removed because the loggers are static and would otherwise keep collecting into
     * the lists of finished tests.
     */
    @After
    public void tearDown() {
        OUT_LOGGER.removeHandler(_outHandler);
        INVALID_LOGGER.removeHandler(_invalidHandler);
    }

    @Test
    public void dateAndTimeComeFromStartAndLeadTimeFromDuration() {
        AccessLog log = log("u00001", "SYS001");
        assertEquals("2024/01/02", log.getAccessDate());
        assertEquals("03:04:05", log.getAccessTime());
        assertEquals("01:02:05", log.getLeadTime());
    }

    @Test
    public void validEntryIsWrittenAsOneCommaLine() {
        AccessLogWriterFactory.newFileLogWriter().writeLog(log("u00001", "SYS001"));

        assertEquals(1, _outLines.size());
        // Fields in order: date and time, identifier, user id, system id, address, flag, two empty
        // fields, screen, function, message, lead time.
        assertEquals("2024/01/02 03:04:05,SOAFW,u00001,SYS001,127.0.0.1,0,,,SCR001,FNC001,0,01:02:05",
            _outLines.get(0));
        assertTrue(_invalidLines.isEmpty());
    }

    @Test
    public void tooLongOrBlankFieldGoesToInvalidCategoryOnly() {
        AccessLogWriter writer = AccessLogWriterFactory.newFileLogWriter();
        // ユーザIDは6バイトまで
        writer.writeLog(log("u000001", "SYS001"));
        // A system id that is a single space counts as blank.
        writer.writeLog(log("u00001", " "));

        assertTrue(_outLines.isEmpty());
        assertEquals(2, _invalidLines.size());
        // Rejected entries are logged as [LOST] followed by a dump of the entry's fields.
        assertTrue(_invalidLines.get(0).startsWith("[LOST] AccessLog[accessDate=2024/01/02,"));
        assertTrue(_invalidLines.get(0).contains("esqId=u000001,"));
        assertTrue(_invalidLines.get(1).contains("aplId= ,"));
    }
}
