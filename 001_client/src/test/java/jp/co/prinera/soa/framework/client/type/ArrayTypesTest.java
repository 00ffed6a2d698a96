/*
 * Exercises the nested array wrappers for int, long, double, BigDecimal and String. Each test
 * turns a jagged three-level array into a wrapper, converts it back to an array and to nested
 * lists, takes a deep copy, and sends the value through a JAXB marshal and unmarshal. Repeating
 * the same checks in each family shows that copies share no inner lists and that ragged and empty
 * rows survive every conversion.
 */
package jp.co.prinera.soa.framework.client.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class ArrayTypesTest {

	/**
	 * Marshals to an in-memory XML string, using a context built from the value's own class, and
	 * unmarshals it again; the unchecked cast relies on the result being of that same class.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(T value) throws Exception {
		JAXBContext context = JAXBContext.newInstance(value.getClass());
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(value, xml);
		return (T) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
	}

	@Test
	public void intFamily() throws Exception {
		// Ragged on purpose: the first group holds rows of two elements and one element, and the
		// second group holds a single empty row.
		int[][][] array = {{{1, 2}, {3}}, {{}}};
		ArrayOfArrayOfArrayOfInt value = ArrayOfArrayOfArrayOfInt.valueOf(array);
		assertTrue(Arrays.deepEquals(array, value.toArray()));
		List<List<List<Integer>>> list = value.toList();
		assertEquals(list, ArrayOfArrayOfArrayOfInt.valueOf(list).toList());
		ArrayOfArrayOfArrayOfInt copy = value.copy();
		// Adding 9 to the copy's first innermost list must leave the original printing as before,
		// so copy() has to duplicate every level.
		copy.getArrayOfArrayOfInt().get(0).getArrayOfInt().get(0).getInt().add(9);
		assertEquals("[[[1, 2], [3]], [[]]]", value.toString());
		assertTrue(Arrays.deepEquals(array, roundTrip(value).toArray()));
	}

	@Test
	public void longFamily() throws Exception {
		// Long.MAX_VALUE and -1 check that the extremes survive, and the empty row checks zero
		// length.
		long[][][] array = {{{Long.MAX_VALUE, -1L}}, {{0L}, {}}};
		ArrayOfArrayOfArrayOfLong value = ArrayOfArrayOfArrayOfLong.valueOf(array);
		assertTrue(Arrays.deepEquals(array, value.toArray()));
		List<List<List<Long>>> list = value.toList();
		assertEquals(list, ArrayOfArrayOfArrayOfLong.valueOf(list).toList());
		ArrayOfArrayOfArrayOfLong copy = value.copy();
		copy.getArrayOfArrayOfLong().get(1).getArrayOfLong().clear();
		assertEquals("[[[" + Long.MAX_VALUE + ", -1]], [[0], []]]", value.toString());
		assertTrue(Arrays.deepEquals(array, roundTrip(value).toArray()));
	}

	@Test
	public void doubleFamily() throws Exception {
		// Double.toString prints 1e300 as 1.0E300, which the expected string below relies on.
		double[][][] array = {{{1.5, -0.25}, {}}, {{1e300}}};
		ArrayOfArrayOfArrayOfDouble value = ArrayOfArrayOfArrayOfDouble.valueOf(array);
		assertTrue(Arrays.deepEquals(array, value.toArray()));
		List<List<List<Double>>> list = value.toList();
		assertEquals(list, ArrayOfArrayOfArrayOfDouble.valueOf(list).toList());
		ArrayOfArrayOfArrayOfDouble copy = value.copy();
		copy.getArrayOfArrayOfDouble().get(0).getArrayOfDouble().get(0).getDouble().set(0, 2.0);
		assertEquals("[[[1.5, -0.25], []], [[1.0E300]]]", value.toString());
		assertTrue(Arrays.deepEquals(array, roundTrip(value).toArray()));
	}

	@Test
	public void decimalFamily() throws Exception {
		// The trailing zero in 1.50 and a value beyond long range check that scale and magnitude
		// are kept; the second group is empty.
		BigDecimal[][][] array = {{{new BigDecimal("1.50"), new BigDecimal("-12345678901234567890.1")}}, {}};
		ArrayOfArrayOfArrayOfDecimal value = ArrayOfArrayOfArrayOfDecimal.valueOf(array);
		assertTrue(Arrays.deepEquals(array, value.toArray()));
		List<List<List<BigDecimal>>> list = value.toList();
		assertEquals(list, ArrayOfArrayOfArrayOfDecimal.valueOf(list).toList());
		ArrayOfArrayOfArrayOfDecimal copy = value.copy();
		copy.getArrayOfArrayOfDecimal().get(0).getArrayOfDecimal().get(0).getDecimal().clear();
		assertEquals("[[[1.50, -12345678901234567890.1]], []]", value.toString());
		assertTrue(Arrays.deepEquals(array, roundTrip(value).toArray()));
	}

	@Test
	public void stringFamilyKeepsNulls() throws Exception {
		// A null element, a non-ASCII string and an empty string must all keep their positions.
		String[][][] array = {{{"a", null, "日本語"}}, {{}, {""}}};
		ArrayOfArrayOfArrayOfString value = ArrayOfArrayOfArrayOfString.valueOf(array);
		assertTrue(Arrays.deepEquals(array, value.toArray()));
		List<List<List<String>>> list = value.toList();
		assertEquals(list, ArrayOfArrayOfArrayOfString.valueOf(list).toList());
		ArrayOfArrayOfArrayOfString copy = value.copy();
		copy.getArrayOfArrayOfString().get(0).getArrayOfString().get(0).getString().add("b");
		assertEquals("[[[a, null, 日本語]], [[], []]]", value.toString());
		assertTrue(Arrays.deepEquals(array, roundTrip(value).toArray()));

		// nil entries arrive as null and stay null slots
		value.getArrayOfArrayOfString().get(1).getArrayOfString().add(null);
		// A null row and a null group are added after the first checks, so the marshalled XML
		// carries nil entries at two levels.
		value.getArrayOfArrayOfString().add(null);
		ArrayOfArrayOfArrayOfString received = roundTrip(value);
		// Expected shape: the second group gains a null row at its end, and the outer level gains
		// a null group.
		String[][][] withNils = {{{"a", null, "日本語"}}, {{}, {""}, null}, null};
		assertTrue(Arrays.deepEquals(withNils, received.toArray()));
		assertEquals(Arrays.asList(Arrays.asList(Arrays.asList("a", null, "日本語")),
				Arrays.asList(Arrays.asList(), Arrays.asList(""), null), null), received.toList());
		assertTrue(Arrays.deepEquals(withNils, received.copy().toArray()));
	}

	/**
	 * Expects valueOf to throw a RuntimeException whose cause is an IllegalArgumentException;
	 * fail() raises AssertionError, which is not a RuntimeException, so the test still fails.
	 */
	private static void assertRefused(Runnable valueOf) {
		try {
			valueOf.run();
			fail();
		} catch (RuntimeException e) {
			assertEquals(IllegalArgumentException.class, e.getCause().getClass());
		}
	}

	@Test
	public void nullInListOfNumbersIsRefused() {
		// Null elements in number lists must be refused, both in the flat int, long and double
		// wrappers and inside a three-level decimal list.
		assertRefused(() -> ArrayOfInt.valueOf(Arrays.asList(1, null)));
		assertRefused(() -> ArrayOfLong.valueOf(Arrays.asList(1L, null)));
		assertRefused(() -> ArrayOfDouble.valueOf(Arrays.asList((Double) null)));
		assertRefused(() -> ArrayOfArrayOfArrayOfDecimal.valueOf(
				Arrays.asList(Arrays.asList(Arrays.asList(BigDecimal.ONE, null)))));
	}
}
