/*
 * Holds a three-level nesting of BigDecimal values as a JAXB-bound list of ArrayOfArrayOfDecimal
 * entries, and converts it to and from BigDecimal[][][] and List<List<List<BigDecimal>>>. Each
 * conversion walks only the outer level and passes every entry to the matching
 * ArrayOfArrayOfDecimal method, which repeats the step one level down. Instances come either from
 * valueOf or from XML binding, and both fill the one list behind the getter.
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

@XmlRootElement(name = "ArrayOfArrayOfArrayOfDecimal")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ArrayOfArrayOfArrayOfDecimal", propOrder = { "arrayOfArrayOfDecimal" }, namespace = "http://type.service.framework.soa.vendor.example/")
public final class ArrayOfArrayOfArrayOfDecimal {

	private final List<ArrayOfArrayOfDecimal> _arrayOfArrayOfArrayOfDecimal = new ArrayList<ArrayOfArrayOfDecimal>();
	// With XmlAccessType.NONE this annotated getter is the only bound property. It returns the
	// live list, so changes made through it alter this instance.
	@XmlElement(name = "ArrayOfArrayOfDecimal", nillable = false)
	public final List<ArrayOfArrayOfDecimal> getArrayOfArrayOfDecimal() { return _arrayOfArrayOfArrayOfDecimal; }


	// A null argument throws NullPointerException in the loop. Passing new BigDecimal[2][3][0]
	// gives two entries, and each of them holds three rows.
	public static ArrayOfArrayOfArrayOfDecimal valueOf(final BigDecimal[][][] bigDecimalArray) {
		final ArrayOfArrayOfArrayOfDecimal instance = new ArrayOfArrayOfArrayOfDecimal();
		for (final BigDecimal[][] bdarray : bigDecimalArray) {
			instance.getArrayOfArrayOfDecimal().add(ArrayOfArrayOfDecimal.valueOf(bdarray));
		}
		return instance;
	}

	public static ArrayOfArrayOfArrayOfDecimal valueOf(final List<List<List<BigDecimal>>> bigDecimalList) {
		final ArrayOfArrayOfArrayOfDecimal instance = new ArrayOfArrayOfArrayOfDecimal();
		for (final List<List<BigDecimal>> bdlist : bigDecimalList) {
			instance.getArrayOfArrayOfDecimal().add(ArrayOfArrayOfDecimal.valueOf(bdlist));
		}
		return instance;
	}

	public final BigDecimal[][][] toArray() {
		// Only the outer dimension is allocated here. Each slot gets whatever its entry returns,
		// so the rows may differ in length.
		final BigDecimal[][][] arrayOfArray = new BigDecimal[_arrayOfArrayOfArrayOfDecimal.size()][][];
		for (int i = 0; i < _arrayOfArrayOfArrayOfDecimal.size(); i++) {
			arrayOfArray[i] = _arrayOfArrayOfArrayOfDecimal.get(i).toArray();
		}
		return arrayOfArray;
	}
	public final List<List<List<BigDecimal>>> toList() {
		final List<List<List<BigDecimal>>> listOfList = new ArrayList<List<List<BigDecimal>>>();
		for (final ArrayOfArrayOfDecimal ad : _arrayOfArrayOfArrayOfDecimal) {
			listOfList.add(ad.toList());
		}
		return listOfList;
	}
	public final ArrayOfArrayOfArrayOfDecimal copy() {
		final ArrayOfArrayOfArrayOfDecimal copy = new ArrayOfArrayOfArrayOfDecimal();
		for (final ArrayOfArrayOfDecimal ad : _arrayOfArrayOfArrayOfDecimal) {
			copy.getArrayOfArrayOfDecimal().add(ad.copy());
		}
		return copy;
	}
	@Override
	public final String toString() { return _arrayOfArrayOfArrayOfDecimal.toString(); }

}
