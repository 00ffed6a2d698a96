/*
 * Holds BigDecimal values as a JAXB-bound list and converts it to and from BigDecimal[] and
 * List<BigDecimal>. Both factories and copy fill the same getter-exposed list. toArray and toList
 * return new containers, so the caller can change them without touching this instance. Only the
 * List factory rejects null elements.
 */
package jp.co.prinera.soa.framework.client.type;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfDecimal")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
    name = "ArrayOfDecimal",
    propOrder = {"decimal"},
    namespace = "http://type.service.framework.soa.prinera.co.jp/"
    )
public final class ArrayOfDecimal {
  
  // Final and exposed by getDecimal, so JAXB and callers add to this same list.
  private final List<BigDecimal> _arrayOfBigDecimal= new ArrayList<BigDecimal>();

  @XmlElement(name = "decimal", nillable = false )
  public final List<BigDecimal> getDecimal() {
    return _arrayOfBigDecimal;
  }

  /**
   * BigDecimal配列からArrayOfDecimalへ変換
   * @param bigDecimalArray BigDecimal配列
   * @return 変換結果のArrayOfDecimal 
   */
  public static ArrayOfDecimal valueOf(BigDecimal[] bigDecimalArray) {
    ArrayOfDecimal instance = new ArrayOfDecimal();
    // Unlike the List overload, there is no null check here. A null element is stored as is, and a
    // null array throws NullPointerException.
    for(BigDecimal d : bigDecimalArray) instance.getDecimal().add(d);
    return instance;
  }
  
  /**
   * List<BigDecimal>からArrayOfDecimalへ変換<br>
   * nullの要素を含む場合は例外とする
   * @param bigDecimalList List<BigDecimal>
   * @return 変換結果のArrayOfDecimal 
   */
  public static ArrayOfDecimal valueOf(List<BigDecimal> bigDecimalList) {
    ArrayOfDecimal instance = new ArrayOfDecimal();
    // All elements are checked before any are added. The IllegalArgumentException is wrapped in a
    // plain RuntimeException, so a catch for IllegalArgumentException alone misses it; the
    // IllegalArgumentException is available as its cause.
    for(BigDecimal d : bigDecimalList) {
      if (d == null) 
        throw new RuntimeException(new IllegalArgumentException("ArrayOfDecimalにおいて、nullは許可されていません。"));
    }
    instance.getDecimal().addAll(bigDecimalList);
    return instance;
  }
  
  /**
   * ArrayOfDecimalをBigDecimal[]へ変換
   * @return BigDecimalの配列へ変換した結果
   */
  public final BigDecimal[] toArray() {
    // The zero-length argument only fixes the element type, and ArrayList then allocates an
    // exact-size array. For example, 3 elements give a new BigDecimal[3].
    return _arrayOfBigDecimal.toArray(new BigDecimal[0]);
  }
  
  /**
   * ArrayOfDecimalをList型へ変換する
   * @return 変換結果のList
   */
  public final List<BigDecimal> toList() {
    // This is a new list, so adding to or removing from it leaves this instance unchanged.
    return new ArrayList<BigDecimal>(_arrayOfBigDecimal);
  }
  
  /**
   * 自身を複製
   * @return 自身の新しいインスタンスにコピーする。
   */
  public final ArrayOfDecimal copy() {
    ArrayOfDecimal copy = new ArrayOfDecimal();
    // The copy is shallow, but BigDecimal is immutable, so the two instances cannot affect each
    // other through shared values.
    copy.getDecimal().addAll(_arrayOfBigDecimal);
    return copy;
  }
  
  @Override
  public final String toString() {
    return _arrayOfBigDecimal.toString();
  }
}
