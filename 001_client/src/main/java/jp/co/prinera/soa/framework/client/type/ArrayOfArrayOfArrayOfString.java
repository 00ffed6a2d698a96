/*
 * Binds a three-level nesting of strings to XML as a list of ArrayOfArrayOfString entries, and
 * converts it to and from String[][][] and List<List<List<String>>>. valueOf fills the list with
 * one entry per outer element. toArray, toList and copy walk the list in order and pass each entry
 * to ArrayOfArrayOfString. The output keeps the outer length and order of the list, and each slot
 * is derived only from the entry at the same index.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfArrayOfArrayOfString")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "ArrayOfArrayOfArrayOfString", propOrder = { "arrayOfArrayOfString" }, namespace = "http://type.service.framework.soa.vendor.example/")
public final class ArrayOfArrayOfArrayOfString {

	// The list is never reassigned, so JAXB and valueOf add to the same list.
	private final List<ArrayOfArrayOfString> _arrayOfArrayOfArrayOfString = new ArrayList<ArrayOfArrayOfString>();
	// Unlike the numeric types, this element is nillable, so JAXB writes a null entry as an
	// element with xsi:nil="true". toArray, toList and copy keep a null entry as null.
	@XmlElement(name = "ArrayOfArrayOfString", nillable = true)
	public final List<ArrayOfArrayOfString> getArrayOfArrayOfString() { return _arrayOfArrayOfArrayOfString; }


	public static ArrayOfArrayOfArrayOfString valueOf(final String[][][] stringArray) {
		final ArrayOfArrayOfArrayOfString instance = new ArrayOfArrayOfArrayOfString();
		// The loop adds one entry per element. A null argument throws NullPointerException before
		// any entry is added.
		for (final String[][] sarray : stringArray) {
			instance.getArrayOfArrayOfString().add(ArrayOfArrayOfString.valueOf(sarray));
		}
		return instance;
	}

	public static ArrayOfArrayOfArrayOfString valueOf(final List<List<List<String>>> stringList) {
		final ArrayOfArrayOfArrayOfString instance = new ArrayOfArrayOfArrayOfString();
		for (final List<List<String>> slist : stringList) {
			instance.getArrayOfArrayOfString().add(ArrayOfArrayOfString.valueOf(slist));
		}
		return instance;
	}

	public final String[][][] toArray() {
		final String[][][] arrayOfArray = new String[_arrayOfArrayOfArrayOfString.size()][][];
		for (int i = 0; i < _arrayOfArrayOfArrayOfString.size(); i++) {
			// An entry can be null after reading XML that marks it nil, and this check stops
			// toArray from throwing on it. For example, entries [a, null] give a String[2][][]
			// whose slot 1 is null.
			final ArrayOfArrayOfString as = _arrayOfArrayOfArrayOfString.get(i);
			arrayOfArray[i] = as == null ? null : as.toArray();
		}
		return arrayOfArray;
	}
	public final List<List<List<String>>> toList() {
		final List<List<List<String>>> listOfList = new ArrayList<List<List<String>>>();
		for (final ArrayOfArrayOfString as : _arrayOfArrayOfArrayOfString) {
			listOfList.add(as == null ? null : as.toList());
		}
		return listOfList;
	}
	public final ArrayOfArrayOfArrayOfString copy() {
		final ArrayOfArrayOfArrayOfString copy = new ArrayOfArrayOfArrayOfString();
		for (final ArrayOfArrayOfString as : _arrayOfArrayOfArrayOfString) {
			copy.getArrayOfArrayOfString().add(as == null ? null : as.copy());
		}
		return copy;
	}
	@Override
	public final String toString() { return _arrayOfArrayOfArrayOfString.toString(); }

}
