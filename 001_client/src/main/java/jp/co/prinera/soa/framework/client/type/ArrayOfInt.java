/*
 * Holds Integer values as a JAXB-bound list and converts it to and from primitive int[] and
 * List<Integer>. Values enter through the factories or the live list from getInt. toArray
 * auto-unboxes each value, so all elements must be non-null. toList and copy produce independent
 * containers.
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
 * ArrayOfIntクラス
 */
@XmlRootElement(name = "ArrayOfInt")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
    name = "ArrayOfInt",
    propOrder = {"int"},
    namespace = "http://type.service.framework.soa.prinera.co.jp/"
    )
public final class ArrayOfInt {
  
  // Final and returned directly by getInt, so JAXB and callers mutate this list in place.
  private final List<Integer> _arrayOfInteger = new ArrayList<Integer>();

  @XmlElement(name = "int", nillable = false )
  public final List<Integer> getInt() {
    return _arrayOfInteger;
  }
  
  /**
   * プリミティブ配列からArrayOfIntへ変換
   * @param intArray プリミティブ配列
   * @return 変換結果のArrayOfInt 
   */
  public static ArrayOfInt valueOf(int[] intArray) {
    ArrayOfInt instance = new ArrayOfInt();
    // Integer.valueOf boxes each primitive, so the array factory cannot introduce nulls.
    for(int i : intArray) instance.getInt().add(Integer.valueOf(i));
    return instance;
  }
  
  /**
   * List<Integer>からArrayOfIntへ変換<br>
   * nullの要素を含む場合は例外とする
   * @param integerList List<Integer>
   * @return 変換結果のArrayOfInt 
   */
  public static ArrayOfInt valueOf(List<Integer> integerList) {
    ArrayOfInt instance = new ArrayOfInt();
    // Every element is checked before addAll, so a null anywhere throws before any value is
    // stored. The IllegalArgumentException is wrapped in a RuntimeException, which is what callers
    // must catch.
    for(Integer i : integerList) {
      if (i == null) 
        throw new RuntimeException(new IllegalArgumentException("ArrayOfIntにおいて、nullは許可されていません。"));
    }
    instance.getInt().addAll(integerList);
    return instance;
  }
  
  /**
   * ArrayOfIntをプリミティブのint[]へ変換
   * @return intの配列へ変換した結果
   */
  public final int[] toArray() {
    int[] intArray = new int[_arrayOfInteger.size()];
    for(int i = 0; i < _arrayOfInteger.size(); i++) {
      // Implicit unboxing throws NullPointerException for a null element. For example, [3, 7]
      // becomes {3, 7}.
      intArray[i] = _arrayOfInteger.get(i);
    }
    return intArray;
  }
  
  /**
   * ArrayOfIntをList型へ変換する
   * @return 変換結果のList
   */
  public final List<Integer> toList() {
    // This is a new list, so changes to it leave this instance unchanged.
    return new ArrayList<Integer>(_arrayOfInteger);
  }
  
  /**
   * 自身を複製
   * @return 自身の新しいインスタンスにコピーする。
   */
  public final ArrayOfInt copy() {
    ArrayOfInt copy = new ArrayOfInt();
    // Integer is immutable, so sharing the elements between the two lists is harmless.
    copy.getInt().addAll(_arrayOfInteger);
    return copy;
  }
  
  @Override
  public final String toString() {
    return _arrayOfInteger.toString();
  }
}
