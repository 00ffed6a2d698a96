/*
 * Holds strings, null included, as a JAXB-bound list and converts it to and from String[] and
 * List<String>. ArrayOfArrayOfString builds, flattens and copies each of its rows through these
 * methods. No method here checks for null elements, so null strings are stored and returned as
 * they are.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfString")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
    name = "ArrayOfString",
    propOrder = {"string"},
    namespace = "http://type.service.framework.soa.prinera.co.jp/"
    )
public final class ArrayOfString {
  
  // Final and returned directly by getString, so JAXB and callers add to this list in place.
  private final List<String> _arrayOfString = new ArrayList<String>();

  // nillable is true, so a null string is written as an xsi:nil element rather than being dropped.
  @XmlElement(name = "string", nillable = true )
  public final List<String> getString() {
    return _arrayOfString;
  }
  
  /**
   * String配列からArrayOfStringへ変換
   * @param stringArray String配列
   * @return 変換結果のArrayOfString 
   */
  public static ArrayOfString valueOf(String[] stringArray) {
    ArrayOfString instance = new ArrayOfString();
    // Null entries are kept. A null array throws NullPointerException in the for-each.
    for(String s : stringArray) instance.getString().add(s);
    return instance;
  }
  
  /**
   * List<String>からArrayOfStringへ変換
   * @param stringList List<String>
   * @return 変換結果のArrayOfString
   */
  public static ArrayOfString valueOf(List<String> stringList) {
    ArrayOfString instance = new ArrayOfString();
    // No element check is made, unlike the numeric types. A null list throws NullPointerException
    // from addAll.
    instance.getString().addAll(stringList);
    return instance;
  }
  
  /**
   * ArrayOfStringをString[]へ変換
   * @return Stringの配列へ変換した結果
   */
  public final String[] toArray() {
    // The zero-length argument only sets the type, and the result has exact size with nulls kept.
    // For example, [a, null] becomes {a, null}.
    return _arrayOfString.toArray(new String[0]);
  }
  
  /**
   * ArrayOfStringをList型へ変換する
   * @return 変換結果のList
   */
  public final List<String> toList() {
    // This is a new list, so changes to it leave this instance unchanged.
    return new ArrayList<String>(_arrayOfString);
  }
  
  /**
   * 自身を複製
   * @return 自身の新しいインスタンスにコピーする。
   */
  public final ArrayOfString copy() {
    ArrayOfString copy = new ArrayOfString();
    // A shallow copy is enough because String is immutable.
    copy.getString().addAll(_arrayOfString);
    return copy;
  }
  
  @Override
  public final String toString() {
    return _arrayOfString.toString();
  }
}
