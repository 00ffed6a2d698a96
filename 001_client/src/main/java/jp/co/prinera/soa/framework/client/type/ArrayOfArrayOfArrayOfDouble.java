/*
 * Wraps a three-level nesting of double values for XML binding as a list of ArrayOfArrayOfDouble
 * entries, converting to and from double[][][] and List<List<List<Double>>>. Every conversion and
 * the copy loop over the outer list once. Each of them hands every entry to the same-named
 * ArrayOfArrayOfDouble method, which repeats the pattern one level lower.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfArrayOfArrayOfDouble")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ArrayOfArrayOfArrayOfDouble", propOrder = { "arrayOfArrayOfDouble" }, namespace = "http://type.service.framework.soa.vendor.example/")
public final class ArrayOfArrayOfArrayOfDouble {

	// The list is final and created with the instance, so JAXB unmarshalling and valueOf both
	// append to this one list. Its order is the order of the outer index.
	private final List<ArrayOfArrayOfDouble> _arrayOfArrayOfArrayOfDouble = new ArrayList<ArrayOfArrayOfDouble>();
	@XmlElement(name = "ArrayOfArrayOfDouble", nillable = false)
	public final List<ArrayOfArrayOfDouble> getArrayOfArrayOfDouble() { return _arrayOfArrayOfArrayOfDouble; }


	public static ArrayOfArrayOfArrayOfDouble valueOf(final double[][][] doubleArray) {
		final ArrayOfArrayOfArrayOfDouble instance = new ArrayOfArrayOfArrayOfDouble();
		for (final double[][] darray : doubleArray) {
			instance.getArrayOfArrayOfDouble().add(ArrayOfArrayOfDouble.valueOf(darray));
		}
		return instance;
	}

	// A null element inside the list reaches ArrayOfArrayOfDouble.valueOf, and its for-each throws
	// NullPointerException on that element.
	public static ArrayOfArrayOfArrayOfDouble valueOf(final List<List<List<Double>>> doubleList) {
		final ArrayOfArrayOfArrayOfDouble instance = new ArrayOfArrayOfArrayOfDouble();
		for (final List<List<Double>> dlist : doubleList) {
			instance.getArrayOfArrayOfDouble().add(ArrayOfArrayOfDouble.valueOf(dlist));
		}
		return instance;
	}

	public final double[][][] toArray() {
		// The array is sized from the list, so three entries give double[3][][]. Each slot comes
		// from that entry's toArray, and a null entry throws NullPointerException here.
		final double[][][] arrayOfArray = new double[_arrayOfArrayOfArrayOfDouble.size()][][];
		for (int i = 0; i < _arrayOfArrayOfArrayOfDouble.size(); i++) {
			arrayOfArray[i] = _arrayOfArrayOfArrayOfDouble.get(i).toArray();
		}
		return arrayOfArray;
	}
	public final List<List<List<Double>>> toList() {
		final List<List<List<Double>>> listOfList = new ArrayList<List<List<Double>>>();
		for (final ArrayOfArrayOfDouble ad : _arrayOfArrayOfArrayOfDouble) {
			listOfList.add(ad.toList());
		}
		return listOfList;
	}
	public final ArrayOfArrayOfArrayOfDouble copy() {
		final ArrayOfArrayOfArrayOfDouble copy = new ArrayOfArrayOfArrayOfDouble();
		for (final ArrayOfArrayOfDouble ad : _arrayOfArrayOfArrayOfDouble) {
			copy.getArrayOfArrayOfDouble().add(ad.copy());
		}
		return copy;
	}
	@Override
	public final String toString() { return _arrayOfArrayOfArrayOfDouble.toString(); }

}
