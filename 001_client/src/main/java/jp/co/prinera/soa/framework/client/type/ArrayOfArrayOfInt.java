/*
 * Maps a two-dimensional int array onto XML as a list of ArrayOfInt rows and back, and also
 * converts to and from List<List<Integer>>. Each method loops over the rows once, in order, and
 * passes the row itself to the matching ArrayOfInt method. ArrayOfArrayOfArrayOfInt calls these
 * methods once per entry.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfArrayOfInt")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ArrayOfArrayOfInt", propOrder = { "arrayOfInt" }, namespace = "http://type.service.framework.soa.vendor.example/")
public final class ArrayOfArrayOfInt {

	private final List<ArrayOfInt> _arrayOfArrayOfInt = new ArrayList<ArrayOfInt>();
	@XmlElement(name = "ArrayOfInt", nillable = false)
	public final List<ArrayOfInt> getArrayOfInt() { return _arrayOfArrayOfInt; }


	// For example, {{1,2},{3}} adds two ArrayOfInt rows and an empty array adds none. A null
	// argument throws NullPointerException.
	public static ArrayOfArrayOfInt valueOf(final int[][] intArray) {
		final ArrayOfArrayOfInt instance = new ArrayOfArrayOfInt();
		for (final int[] iarray : intArray) {
			instance.getArrayOfInt().add(ArrayOfInt.valueOf(iarray));
		}
		return instance;
	}

	public static ArrayOfArrayOfInt valueOf(final List<List<Integer>> integerList) {
		final ArrayOfArrayOfInt instance = new ArrayOfArrayOfInt();
		for (final List<Integer> ilist : integerList) {
			instance.getArrayOfInt().add(ArrayOfInt.valueOf(ilist));
		}
		return instance;
	}

	public final int[][] toArray() {
		// The row count comes from the list and the row lengths come from each ArrayOfInt, so the
		// result may be jagged.
		final int[][] arrayOfArray = new int[_arrayOfArrayOfInt.size()][];
		for (int i = 0; i < _arrayOfArrayOfInt.size(); i++) {
			arrayOfArray[i] = _arrayOfArrayOfInt.get(i).toArray();
		}
		return arrayOfArray;
	}
	public final List<List<Integer>> toList() {
		final List<List<Integer>> listOfList = new ArrayList<List<Integer>>();
		for (final ArrayOfInt ai : _arrayOfArrayOfInt) {
			listOfList.add(ai.toList());
		}
		return listOfList;
	}
	public final ArrayOfArrayOfInt copy() {
		final ArrayOfArrayOfInt copy = new ArrayOfArrayOfInt();
		// The new instance gets its own list, holding the copy() of each row.
		for (final ArrayOfInt ai : _arrayOfArrayOfInt) {
			copy.getArrayOfInt().add(ai.copy());
		}
		return copy;
	}
	@Override
	public final String toString() { return _arrayOfArrayOfInt.toString(); }

}
