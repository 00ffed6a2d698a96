/*
 * Wraps a two-level nesting of double values for XML binding as a list of ArrayOfDouble rows,
 * converting to and from double[][] and List<List<Double>>. ArrayOfArrayOfArrayOfDouble calls
 * these methods once per entry. Each method here loops over the rows and passes every row to
 * ArrayOfDouble.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfArrayOfDouble")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ArrayOfArrayOfDouble", propOrder = { "arrayOfDouble" }, namespace = "http://type.service.framework.soa.vendor.example/")
public final class ArrayOfArrayOfDouble {

	private final List<ArrayOfDouble> _arrayOfArrayOfDouble = new ArrayList<ArrayOfDouble>();
	// The getter returns the live list, which JAXB fills when unmarshalling and valueOf fills when
	// building an instance.
	@XmlElement(name = "ArrayOfDouble", nillable = false)
	public final List<ArrayOfDouble> getArrayOfDouble() { return _arrayOfArrayOfDouble; }


	public static ArrayOfArrayOfDouble valueOf(final double[][] doubleArray) {
		final ArrayOfArrayOfDouble instance = new ArrayOfArrayOfDouble();
		for (final double[] darray : doubleArray) {
			instance.getArrayOfDouble().add(ArrayOfDouble.valueOf(darray));
		}
		return instance;
	}

	// Rows keep the input order. An empty outer list gives an instance with no rows, which
	// marshals with no child elements.
	public static ArrayOfArrayOfDouble valueOf(final List<List<Double>> doubleList) {
		final ArrayOfArrayOfDouble instance = new ArrayOfArrayOfDouble();
		for (final List<Double> dlist : doubleList) {
			instance.getArrayOfDouble().add(ArrayOfDouble.valueOf(dlist));
		}
		return instance;
	}

	public final double[][] toArray() {
		// For example, two rows give double[2][], with each slot filled by that row's toArray. A
		// null row throws NullPointerException.
		final double[][] arrayOfArray = new double[_arrayOfArrayOfDouble.size()][];
		for (int i = 0; i < _arrayOfArrayOfDouble.size(); i++) {
			arrayOfArray[i] = _arrayOfArrayOfDouble.get(i).toArray();
		}
		return arrayOfArray;
	}
	public final List<List<Double>> toList() {
		final List<List<Double>> listOfList = new ArrayList<List<Double>>();
		for (final ArrayOfDouble ad : _arrayOfArrayOfDouble) {
			listOfList.add(ad.toList());
		}
		return listOfList;
	}
	public final ArrayOfArrayOfDouble copy() {
		final ArrayOfArrayOfDouble copy = new ArrayOfArrayOfDouble();
		for (final ArrayOfDouble ad : _arrayOfArrayOfDouble) {
			copy.getArrayOfDouble().add(ad.copy());
		}
		return copy;
	}
	@Override
	public final String toString() { return _arrayOfArrayOfDouble.toString(); }

}
