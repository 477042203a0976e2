/*
 * Base for list entries that carry one value of type T and report an integer type code chosen by
 * each subclass.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

public abstract class BaseItemInfo<T> {

    abstract public int getItemType();

    private T value;
    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
