/*
 * Maps a three-dimensional int array onto XML as a list of ArrayOfArrayOfInt entries and back, and
 * also converts to and from List<List<List<Integer>>>. Each method handles the outer level only.
 * It calls the matching ArrayOfArrayOfInt method once per entry, and that method handles the next
 * level the same way.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfArrayOfArrayOfInt")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ArrayOfArrayOfArrayOfInt", propOrder = { "arrayOfArrayOfInt" }, namespace = "http://type.service.framework.soa.vendor.example/")
public final class ArrayOfArrayOfArrayOfInt {

	private final List<ArrayOfArrayOfInt> _arrayOfArrayOfArrayOfInt = new ArrayList<ArrayOfArrayOfInt>();
	@XmlElement(name = "ArrayOfArrayOfInt", nillable = false)
	public final List<ArrayOfArrayOfInt> getArrayOfArrayOfInt() { return _arrayOfArrayOfArrayOfInt; }


	// For example, {{{1,2},{3}},{{4}}} gives two entries. ArrayOfArrayOfInt.valueOf builds the
	// first from two rows and the second from one row. An empty array gives an empty list.
	public static ArrayOfArrayOfArrayOfInt valueOf(final int[][][] intArray) {
		final ArrayOfArrayOfArrayOfInt instance = new ArrayOfArrayOfArrayOfInt();
		for (final int[][] iarray : intArray) {
			instance.getArrayOfArrayOfInt().add(ArrayOfArrayOfInt.valueOf(iarray));
		}
		return instance;
	}

	public static ArrayOfArrayOfArrayOfInt valueOf(final List<List<List<Integer>>> integerList) {
		final ArrayOfArrayOfArrayOfInt instance = new ArrayOfArrayOfArrayOfInt();
		for (final List<List<Integer>> ilist : integerList) {
			instance.getArrayOfArrayOfInt().add(ArrayOfArrayOfInt.valueOf(ilist));
		}
		return instance;
	}

	public final int[][][] toArray() {
		// For that example this allocates int[2][][]. Slot 0 then gets a length-2 int[][] and slot
		// 1 a length-1 int[][], each taken from its entry's toArray.
		final int[][][] arrayOfArray = new int[_arrayOfArrayOfArrayOfInt.size()][][];
		for (int i = 0; i < _arrayOfArrayOfArrayOfInt.size(); i++) {
			arrayOfArray[i] = _arrayOfArrayOfArrayOfInt.get(i).toArray();
		}
		return arrayOfArray;
	}
	public final List<List<List<Integer>>> toList() {
		final List<List<List<Integer>>> listOfList = new ArrayList<List<List<Integer>>>();
		for (final ArrayOfArrayOfInt ai : _arrayOfArrayOfArrayOfInt) {
			listOfList.add(ai.toList());
		}
		return listOfList;
	}
	// Each entry is replaced by its own copy(), so adding or removing entries in the copy leaves
	// this instance untouched.
	public final ArrayOfArrayOfArrayOfInt copy() {
		final ArrayOfArrayOfArrayOfInt copy = new ArrayOfArrayOfArrayOfInt();
		for (final ArrayOfArrayOfInt ai : _arrayOfArrayOfArrayOfInt) {
			copy.getArrayOfArrayOfInt().add(ai.copy());
		}
		return copy;
	}
	@Override
	public final String toString() { return _arrayOfArrayOfArrayOfInt.toString(); }

}
