/*
 * Stands for raw<args> as a ParameterizedType that Gson can take: raw List.class with args
 * {String.class} means List<String>. The owner is reported as null, which fits top-level classes.
 * getActualTypeArguments hands out a clone, so callers cannot change the stored array.
 */
package cn.tormero.travel.data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * raw&lt;args&gt;, a generic type built at run time for Gson.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class<?> raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        this.args = args;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return args.clone();
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
