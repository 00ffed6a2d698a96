/*
 * Checks how ExceptionHandler turns a caught exception into a ServiceException. It expects a log
 * id built from the current time, the error code and attributes kept, the cause class named, and
 * the message and stack trace sent only in debug mode. It also checks that handleException throws
 * rather than returning.
 */
package jp.co.prinera.soa.framework.service.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jp.co.prinera.soa.framework.service.core.FrameworkParameterFixture;

import org.junit.Test;

public class ExceptionHandlerTest {

    @Test
    public void keepsLogIdErrorCodeAndAttributesAndHidesDetailsOutsideDebugMode() {
        long before = System.currentTimeMillis();
        ServiceException se = new ExceptionHandler().createServiceException(new IllegalStateException("secret"),
            "E001", new ServiceExceptionAttribute[] {new ServiceExceptionAttribute("field", "text")});
        long after = System.currentTimeMillis();

        // The log id is L plus the creation time in milliseconds, so it must fall between the two
        // clock readings taken around the call.
        assertTrue(se.getLogId().startsWith("L"));
        long millis = Long.parseLong(se.getLogId().substring(1));
        assertTrue(before <= millis && millis <= after);
        assertEquals("E001", se.getErrorCode());
        assertEquals(1, se.getAttributeList().size());
        assertEquals("field", se.getAttributeList().get(0).getName());
        assertEquals("text", se.getAttributeList().get(0).getValue());
        assertEquals(IllegalStateException.class.getName(), se.getCauseExceptionClass());
        // Outside debug mode, the message text "secret" is replaced by empty strings rather than
        // null.
        assertEquals("", se.getMessage());
        assertEquals("", se.getStackTraceInfo());
    }

    @Test
    public void debugModeSendsMessageAndStackTrace() {
        ExceptionHandler handler = new ExceptionHandler();
        handler.setDebugMode(true);
        // A null error code and null attributes are allowed, and the attribute list still comes
        // back empty rather than null.
        ServiceException se = handler.createServiceException(new IllegalStateException("secret"), null, null);

        assertEquals("secret", se.getMessage());
        assertTrue(se.getStackTraceInfo().startsWith("java.lang.IllegalStateException: secret"));
        assertTrue(se.getAttributeList().isEmpty());
    }

    @Test
    public void handleExceptionAlwaysThrows() {
        // Installs access-log parameters before using the shared getInstance() handler.
        FrameworkParameterFixture.install("SOAFW", "test.out", "test.invalid");
        try {
            ExceptionHandler.getInstance().handleException(new RuntimeException("x"), "E002");
            fail();
        } catch (ServiceException se) {
            assertEquals("E002", se.getErrorCode());
            assertTrue(se.getLogId().startsWith("L"));
        }
        try {
            ExceptionHandler.getInstance().handleException(new RuntimeException("x"));
            fail();
        } catch (ServiceException se) {
            assertEquals(null, se.getErrorCode());
        }
    }
}
