/*
 * Holds a two-level nesting of BigDecimal values as a JAXB-bound list of ArrayOfDecimal entries,
 * one per row, and converts it to and from BigDecimal[][] and List<List<BigDecimal>>.
 * ArrayOfArrayOfArrayOfDecimal calls these methods for each of its entries. Each method here in
 * turn passes every row to the matching ArrayOfDecimal method.
 */
package jp.co.prinera.soa.framework.client.type;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfArrayOfDecimal")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ArrayOfArrayOfDecimal", propOrder = { "arrayOfDecimal" }, namespace = "http://type.service.framework.soa.vendor.example/")
public final class ArrayOfArrayOfDecimal {

	private final List<ArrayOfDecimal> _arrayOfArrayOfDecimal = new ArrayList<ArrayOfDecimal>();
	@XmlElement(name = "ArrayOfDecimal", nillable = false)
	public final List<ArrayOfDecimal> getArrayOfDecimal() { return _arrayOfArrayOfDecimal; }


	// A null argument throws NullPointerException. A null row inside the array is passed on to
	// ArrayOfDecimal.valueOf as it is.
	public static ArrayOfArrayOfDecimal valueOf(final BigDecimal[][] bigDecimalArray) {
		final ArrayOfArrayOfDecimal instance = new ArrayOfArrayOfDecimal();
		for (final BigDecimal[] bdarray : bigDecimalArray) {
			instance.getArrayOfDecimal().add(ArrayOfDecimal.valueOf(bdarray));
		}
		return instance;
	}

	public static ArrayOfArrayOfDecimal valueOf(final List<List<BigDecimal>> bigDecimalList) {
		final ArrayOfArrayOfDecimal instance = new ArrayOfArrayOfDecimal();
		for (final List<BigDecimal> bdlist : bigDecimalList) {
			instance.getArrayOfDecimal().add(ArrayOfDecimal.valueOf(bdlist));
		}
		return instance;
	}

	public final BigDecimal[][] toArray() {
		// Only the row count is allocated here. Each row is the array that its ArrayOfDecimal
		// entry returns, so the rows need not share a length.
		final BigDecimal[][] arrayOfArray = new BigDecimal[_arrayOfArrayOfDecimal.size()][];
		for (int i = 0; i < _arrayOfArrayOfDecimal.size(); i++) {
			arrayOfArray[i] = _arrayOfArrayOfDecimal.get(i).toArray();
		}
		return arrayOfArray;
	}
	public final List<List<BigDecimal>> toList() {
		final List<List<BigDecimal>> listOfList = new ArrayList<List<BigDecimal>>();
		for (final ArrayOfDecimal ad : _arrayOfArrayOfDecimal) {
			listOfList.add(ad.toList());
		}
		return listOfList;
	}
	public final ArrayOfArrayOfDecimal copy() {
		// Builds a new list of per-row copies, so the result shares no outer list with this
		// instance.
		final ArrayOfArrayOfDecimal copy = new ArrayOfArrayOfDecimal();
		for (final ArrayOfDecimal ad : _arrayOfArrayOfDecimal) {
			copy.getArrayOfDecimal().add(ad.copy());
		}
		return copy;
	}
	@Override
	public final String toString() { return _arrayOfArrayOfDecimal.toString(); }

}
