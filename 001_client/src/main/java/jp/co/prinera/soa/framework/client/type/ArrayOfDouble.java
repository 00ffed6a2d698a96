/*
 * Holds Double values as a JAXB-bound list and converts it to and from primitive double[] and
 * List<Double>. The factories box or check values into the getter-exposed list. toArray unboxes
 * them back, so every element must be non-null. toList and copy return new containers over the
 * same immutable Double values.
 */
package jp.co.prinera.soa.framework.client.type;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ArrayOfDouble")
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(
    name = "ArrayOfDouble",
    propOrder = {"double"},
    namespace = "http://type.service.framework.soa.prinera.co.jp/"
    )
public final class ArrayOfDouble {
  
  // Final and exposed by getDouble; all conversions read this one list.
  private final List<Double> _arrayOfDouble = new ArrayList<Double>();

  @XmlElement(name = "double", nillable = false )
  public final List<Double> getDouble() {
    return _arrayOfDouble;
  }

  /**
   * プリミティブ配列からArrayOfDoubleへ変換
   * @param doubleArray プリミティブ配列
   * @return 変換結果のArrayOfDouble 
   */
  public static ArrayOfDouble valueOf(double[] doubleArray) {
    ArrayOfDouble instance = new ArrayOfDouble();
    // Primitive input cannot be null, so no check is needed. NaN and infinities are boxed
    // unchanged.
    for(double d : doubleArray) instance.getDouble().add(Double.valueOf(d));
    return instance;
  }
  
  /**
   * List<Double>からArrayOfDoubleへ変換<br>
   * nullの要素を含む場合は例外とする
   * @param doubleList List<Double>
   * @return 変換結果のArrayOfDouble 
   */
  public static ArrayOfDouble valueOf(List<Double> doubleList) {
    ArrayOfDouble instance = new ArrayOfDouble();
    // The whole list is validated before addAll, so a null at any position throws before anything
    // is stored. The IllegalArgumentException is the cause of the thrown RuntimeException.
    for(Double d : doubleList) {
      if (d == null) 
        throw new RuntimeException(new IllegalArgumentException("ArrayOfDoubleにおいて、nullは許可されていません。"));
    }
    instance.getDouble().addAll(doubleList);
    return instance;
  }
  
  /**
   * ArrayOfDoubleをプリミティブのdouble[]へ変換
   * @return doubleの配列へ変換した結果
   */
  public final double[] toArray() {
    // doubleValue() requires every element to be non-null; a null added through getDouble throws
    // NullPointerException. For example, [1.5, 2.0] becomes {1.5, 2.0}.
    double[] doubleArray = new double[_arrayOfDouble.size()];
    for(int i = 0; i < _arrayOfDouble.size(); i++) {
      doubleArray[i] = _arrayOfDouble.get(i).doubleValue();
    }
    return doubleArray;
  }
  
  /**
   * ArrayOfDoubleをList型へ変換する
   * @return 変換結果のList
   */
  public final List<Double> toList() {
    // This is a new list, so changes to it do not reach this instance.
    return new ArrayList<Double>(_arrayOfDouble);
  }
  
  /**
   * 自身を複製
   * @return 自身の新しいインスタンスにコピーする。
   */
  public final ArrayOfDouble copy() {
    ArrayOfDouble copy = new ArrayOfDouble();
    // Double is immutable, so a shallow copy is enough to keep the two instances independent.
    copy.getDouble().addAll(_arrayOfDouble);
    return copy;
  }
  
  @Override
  public final String toString() {
    return _arrayOfDouble.toString();
  }
}
