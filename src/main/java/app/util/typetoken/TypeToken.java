/*
 * Captures a full generic type at runtime. The no-argument constructor expects an anonymous
 * subclass such as new TypeToken<List<String>>(){} and reads the type argument from its generic
 * superclass. The Type constructor wraps a type passed in directly. Both canonicalize the type,
 * derive its raw class and cache its hash, and equality compares the canonical types.
 */
package app.util.typetoken;

import app.util.precondition.Preconditions;

import com.android.heatfootball.utils.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
  public final Class<? super T> rawType;
  public final Type type;
  public final int hash;

  public TypeToken() {
    // getClass() is the anonymous subclass here. A plain TypeToken instance has Object as its
    // superclass, so the lookup throws.
    this.type = getSuperclassTypeArgument(getClass());
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    this.hash = type.hashCode();
  }

  public TypeToken(Type type) {
    Preconditions.checkNotNull(type);
    this.type = $Gson$Types.canonicalize(type);
    this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    this.hash = this.type.hashCode();
  }

  public static Type getSuperclassTypeArgument(Class<?> subclass) {
    Type superclass = subclass.getGenericSuperclass();
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }
    ParameterizedType parameterized = (ParameterizedType) superclass;
    // Only the first type argument is used.
    return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
  }

  public final Class<? super T> getRawType() {
    return rawType;
  }

  public final Type getType() {
    return type;
  }

  @Override
  public final boolean equals(Object o) {
    return o instanceof TypeToken<?> &&
        $Gson$Types.equal(type, ((TypeToken<?>) o).type);
  }

  @Override
  public final int hashCode() {
    // Returns the hash computed once in the constructor from the canonical type.
    return this.hash;
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(type);
  }

  public static <T> TypeToken<T> fromClass(Class<T> klass) {
    return new TypeToken<T>(klass);
  }

  public static TypeToken<?> fromType(Type type) {
    return new TypeToken<>(type);
  }
}
