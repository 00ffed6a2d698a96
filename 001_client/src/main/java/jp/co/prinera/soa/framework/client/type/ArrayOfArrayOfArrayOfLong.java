/*
 * Carries a three-level nesting of long values through XML binding as a list of ArrayOfArrayOfLong
 * entries, with conversions to and from long[][][] and List<List<List<Long>>>. The static valueOf
 * methods build an instance by turning each outer element into one entry. toArray, toList and copy
 * read the entries back in list order, and each of them hands one level down to
 * ArrayOfArrayOfLong.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfArrayOfArrayOfLong")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ArrayOfArrayOfArrayOfLong", propOrder = { "arrayOfArrayOfLong" }, namespace = "http://type.service.framework.soa.vendor.example/")
public final class ArrayOfArrayOfArrayOfLong {

	private final List<ArrayOfArrayOfLong> _arrayOfArrayOfArrayOfLong = new ArrayList<ArrayOfArrayOfLong>();
	// Under XmlAccessType.NONE this annotated getter is the only bound member, and JAXB adds
	// unmarshalled entries to the list it returns.
	@XmlElement(name = "ArrayOfArrayOfLong", nillable = false)
	public final List<ArrayOfArrayOfLong> getArrayOfArrayOfLong() { return _arrayOfArrayOfArrayOfLong; }


	// A null argument throws NullPointerException. A zero-length array yields an instance whose
	// list is empty.
	public static ArrayOfArrayOfArrayOfLong valueOf(final long[][][] longArray) {
		final ArrayOfArrayOfArrayOfLong instance = new ArrayOfArrayOfArrayOfLong();
		for (final long[][] larray : longArray) {
			instance.getArrayOfArrayOfLong().add(ArrayOfArrayOfLong.valueOf(larray));
		}
		return instance;
	}

	public static ArrayOfArrayOfArrayOfLong valueOf(final List<List<List<Long>>> longList) {
		final ArrayOfArrayOfArrayOfLong instance = new ArrayOfArrayOfArrayOfLong();
		for (final List<List<Long>> llist : longList) {
			instance.getArrayOfArrayOfLong().add(ArrayOfArrayOfLong.valueOf(llist));
		}
		return instance;
	}

	public final long[][][] toArray() {
		// A null entry in the list throws NullPointerException at get(i).toArray().
		final long[][][] arrayOfArray = new long[_arrayOfArrayOfArrayOfLong.size()][][];
		for (int i = 0; i < _arrayOfArrayOfArrayOfLong.size(); i++) {
			arrayOfArray[i] = _arrayOfArrayOfArrayOfLong.get(i).toArray();
		}
		return arrayOfArray;
	}
	public final List<List<List<Long>>> toList() {
		// Each call builds a fresh outer ArrayList, so adding or removing elements in the result
		// does not touch this instance.
		final List<List<List<Long>>> listOfList = new ArrayList<List<List<Long>>>();
		for (final ArrayOfArrayOfLong al : _arrayOfArrayOfArrayOfLong) {
			listOfList.add(al.toList());
		}
		return listOfList;
	}
	public final ArrayOfArrayOfArrayOfLong copy() {
		final ArrayOfArrayOfArrayOfLong copy = new ArrayOfArrayOfArrayOfLong();
		for (final ArrayOfArrayOfLong al : _arrayOfArrayOfArrayOfLong) {
			copy.getArrayOfArrayOfLong().add(al.copy());
		}
		return copy;
	}
	@Override
	public final String toString() { return _arrayOfArrayOfArrayOfLong.toString(); }

}
