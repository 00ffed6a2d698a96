/*
 * Wraps a list of ArrayOfString rows as a JAXB-bound two-dimensional string array, and converts it
 * to and from String[][] and List<List<String>>. The factories build each row with
 * ArrayOfString.valueOf. The output conversions walk the rows in order and map each one, passing
 * null rows through unchanged. Only the annotated getter is bound, so JAXB works on the live list
 * that getter returns.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ArrayOfArrayOfStringクラス
 *
 */
@XmlRootElement(name = "ArrayOfArrayOfString")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
    name = "ArrayOfArrayOfString",
    propOrder = {"arrayOfString"},
    namespace = "http://type.service.framework.soa.prinera.co.jp/"
    )
public final class ArrayOfArrayOfString {
  
  // Final and shared through getArrayOfString; every conversion and toString read this same list,
  // which may hold null entries.
  private final List<ArrayOfString> _arrayOfArrayOfString = new ArrayList<ArrayOfString>();

  // nillable is true, so a null row is written as an xsi:nil element. toArray, toList and copy
  // keep a null row as null.
  @XmlElement(name = "ArrayOfString", nillable = true )
  public final List<ArrayOfString> getArrayOfString() {
    return _arrayOfArrayOfString;
  }
  
  /**
   * String配列の配列からArrayOfArrayOfStringへ変換
   * 
   * @param stringArray String配列の配列
   * @return 変換結果のArrayOfArrayOfString 
   */
  public static ArrayOfArrayOfString valueOf(String[][] stringArray) {
    // A null inner array throws NullPointerException inside ArrayOfString.valueOf, so this factory
    // never produces a null row. Null rows can only enter through the getter. Null strings inside
    // a row are kept.
    ArrayOfArrayOfString instance = new ArrayOfArrayOfString();
    for(String[] sarray : stringArray)
      instance.getArrayOfString().add(ArrayOfString.valueOf(sarray));
    return instance;
  }

  /**
   * List<List<String>>からArrayOfArrayOfStringへ変換
   *  
   * @param stringList ArrayOfArrayOfString変換元のList<List<String>>
   * @return 変換結果のArrayOfArrayOfString
   */
  public static ArrayOfArrayOfString valueOf(List<List<String>> stringList) {
    ArrayOfArrayOfString instance = new ArrayOfArrayOfString();
    // A null inner list makes ArrayOfString.valueOf fail with NullPointerException on addAll. Null
    // elements inside a list are accepted.
    for(List<String> slist : stringList)
      instance.getArrayOfString().add(ArrayOfString.valueOf(slist));
    return instance;
  }
  
  /**
   * ArrayOfArrayOfStringをString[][]へ変換
   * @return Stringの2次元配列へ変換した結果
   */
  public final String[][] toArray() {
    // The length is fixed from the row count before filling. For example, rows [a], null, [b, c]
    // become {{a}, null, {b, c}}.
    String[][] arrayOfArray = new String[_arrayOfArrayOfString.size()][]; 
    for(int i = 0; i < _arrayOfArrayOfString.size(); i++){
      ArrayOfString as = _arrayOfArrayOfString.get(i);
      arrayOfArray[i] = as == null ? null : as.toArray();
    }
    return arrayOfArray; 
  }

  /**
   * ArrayOfArrayOfStringをList<List<String>>へ変換
   * @return 変換結果のList
   */
  public final List<List<String>> toList() {
    List<List<String>> listOfList = new ArrayList<List<String>>();
    for(ArrayOfString as : _arrayOfArrayOfString) {
      listOfList.add(as == null ? null : as.toList());
    }
    return listOfList;
  }
  
  /**
   * 自身を複製
   * @return 自身の新しいインスタンスにコピーする。
   */
  public final ArrayOfArrayOfString copy() {
    ArrayOfArrayOfString copy = new ArrayOfArrayOfString();
    // Every non-null row is duplicated with ArrayOfString.copy, so the copy shares no row object
    // with the original. The String values are shared, since they are immutable.
    for(ArrayOfString as : _arrayOfArrayOfString) copy.getArrayOfString().add(as == null ? null : as.copy());
    return copy;
  }
  
  @Override
  public final String toString() {
    // Null rows print as null, e.g. [[a], null].
    return _arrayOfArrayOfString.toString();
  }
}
