/*
 * Wraps a list of ArrayOfLong rows as a JAXB-bound two-dimensional long array, and converts it to
 * and from long[][] and List<List<Long>>. Each conversion walks the rows in order and hands the
 * per-row work to ArrayOfLong, so row count and order are kept. With NONE access only the
 * annotated getter is bound, and JAXB reads and fills the live list that getter returns.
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
 * ArrayOfArrayOfLongクラス
 *
 */
@XmlRootElement(name = "ArrayOfArrayOfLong")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
    name = "ArrayOfArrayOfLong",
    propOrder = {"arrayOfLong"},
    namespace = "http://type.service.framework.soa.prinera.co.jp/"
    )
public final class ArrayOfArrayOfLong {
  
  // Final and never replaced, so the list handed out by getArrayOfLong is the same one that
  // toArray, toList, copy and toString read; callers' changes through the getter show up in all of
  // them.
  private final List<ArrayOfLong> _arrayOfArrayOfLong = new ArrayList<ArrayOfLong>();

  @XmlElement(name = "ArrayOfLong", nillable = false )
  public final List<ArrayOfLong> getArrayOfLong() {
    return _arrayOfArrayOfLong;
  }
  
  /**
   * プリミティブ配列の配列からArrayOfArrayOfLongへ変換
   * 
   * @param longArray プリミティブ配列の配列
   * @return 変換結果のArrayOfArrayOfLong 
   */
  public static ArrayOfArrayOfLong valueOf(long[][] longArray) {
    // A null outer array or a null inner array throws NullPointerException in a for-each, either
    // here or inside ArrayOfLong.valueOf. An empty outer array gives an instance with no rows.
    ArrayOfArrayOfLong instance = new ArrayOfArrayOfLong();
    for(long[] larray : longArray)
      instance.getArrayOfLong().add(ArrayOfLong.valueOf(larray));
    return instance;
  }

  /**
   * List<List<Long>>からArrayOfArrayOfLongへ変換
   *  
   * @param longList ArrayOfArrayOfLong変換元のList<List<Long>>
   * @return 変換結果のArrayOfArrayOfLong
   */
  public static ArrayOfArrayOfLong valueOf(List<List<Long>> longList) {
    // Each inner list goes through ArrayOfLong.valueOf, so a null element in any row raises that
    // method's wrapped IllegalArgumentException.
    ArrayOfArrayOfLong instance = new ArrayOfArrayOfLong();
    for(List<Long> llist : longList)
      instance.getArrayOfLong().add(ArrayOfLong.valueOf(llist));
    return instance;
  }
  
  /**
   * ArrayOfArrayOfLongをlong[][]へ変換
   * 
   * @return longの2次元配列へ変換した結果
   */
  public final long[][] toArray() {
    // The outer array is sized from the row count, and each slot gets a fresh long[] from its row.
    // No row is checked for null, so a null row added through the getter throws
    // NullPointerException here, in toList and in copy.
    long[][] arrayOfArray = new long[_arrayOfArrayOfLong.size()][]; 
    for(int i = 0; i < _arrayOfArrayOfLong.size(); i++) {
      arrayOfArray[i] = _arrayOfArrayOfLong.get(i).toArray();
    }
    return arrayOfArray; 
  }

  /**
   * ArrayOfArrayOfLongをList<List<Long>>へ変換
   * @return 変換結果のList
   */
  public final List<List<Long>> toList() {
    List<List<Long>> listOfList = new ArrayList<List<Long>>();
    for(ArrayOfLong al : _arrayOfArrayOfLong) {
      listOfList.add(al.toList());
    }
    return listOfList;
  }
  
  /**
   * 自身を複製
   * @return 自身の新しいインスタンスにコピーする。
   */
  public final ArrayOfArrayOfLong copy() {
    ArrayOfArrayOfLong copy = new ArrayOfArrayOfLong();
    // Each row gets its own ArrayOfLong, so later changes to a row of the copy do not reach the
    // original. The Long values themselves are shared, which is harmless because Long is
    // immutable.
    for(ArrayOfLong al : _arrayOfArrayOfLong) copy.getArrayOfLong().add(al.copy());
    return copy;
  }
  
  @Override
  public final String toString() {
    // Relies on List.toString and ArrayOfLong.toString, e.g. rows [1, 2] and [3] print as [[1, 2],
    // [3]].
    return _arrayOfArrayOfLong.toString();
  }
}
