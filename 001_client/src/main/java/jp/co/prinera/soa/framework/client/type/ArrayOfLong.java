/*
 * Holds Long values as a JAXB-bound list and converts it to and from primitive long[] and
 * List<Long>. ArrayOfArrayOfLong builds and reads each of its rows through these methods. Values
 * enter through the factories or the live list from getLong. toArray unboxes every element, so
 * none may be null.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfLong")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
    name = "ArrayOfLong",
    propOrder = {"long"},
    namespace = "http://type.service.framework.soa.prinera.co.jp/"
    )
public final class ArrayOfLong {
  
  // Final and exposed by getLong; every method reads this same list.
  private final List<Long> _arrayOfLong = new ArrayList<Long>();

  @XmlElement(name = "long", nillable = false )
  public final List<Long> getLong() {
    return _arrayOfLong;
  }

  /**
   * プリミティブ配列からArrayOfLongへ変換
   * @param longArray プリミティブ配列
   * @return 変換結果のArrayOfLong 
   */
  public static ArrayOfLong valueOf(long[] longArray) {
    ArrayOfLong instance = new ArrayOfLong();
    // Each primitive is boxed with Long.valueOf, so no null can appear from this path.
    for(long l : longArray) instance.getLong().add(Long.valueOf(l));
    return instance;
  }
  
  /**
   * List<Long>からArrayOfLongへ変換<br>
   * nullの要素を含む場合は例外とする
   * @param longList List<Long>
   * @return 変換結果のArrayOfLong 
   */
  public static ArrayOfLong valueOf(List<Long> longList) {
    ArrayOfLong instance = new ArrayOfLong();
    // The list is checked in full before addAll, so a null element throws before anything is
    // stored. The error surfaces as a RuntimeException caused by IllegalArgumentException.
    for(Long l : longList) {
      if (l == null) 
        throw new RuntimeException(new IllegalArgumentException("ArrayOfLongにおいて、nullは許可されていません。"));
    }
    instance.getLong().addAll(longList);
    return instance;
  }
  
  /**
   * ArrayOfLongをプリミティブのlong[]へ変換
   * @return longの配列へ変換した結果
   */
  public final long[] toArray() {
    long[] longArray = new long[_arrayOfLong.size()];
    for(int i = 0; i < _arrayOfLong.size(); i++) {
      // Auto-unboxing needs a non-null element, or it throws NullPointerException. For example,
      // [5, 9] becomes {5, 9}.
      longArray[i] = _arrayOfLong.get(i);
    }
    return longArray;
  }
  
  /**
   * ArrayOfLongをList型へ変換する
   * @return 変換結果のList
   */
  public final List<Long> toList() {
    // This is a new list, so edits to it do not touch this instance.
    return new ArrayList<Long>(_arrayOfLong);
  }
  
  /**
   * 自身を複製
   * @return 自身の新しいインスタンスにコピーする。
   */
  public final ArrayOfLong copy() {
    ArrayOfLong copy = new ArrayOfLong();
    // A shallow copy is enough because Long values are immutable.
    copy.getLong().addAll(_arrayOfLong);
    return copy;
  }
  
  @Override
  public final String toString() {
    return _arrayOfLong.toString();
  }
}
