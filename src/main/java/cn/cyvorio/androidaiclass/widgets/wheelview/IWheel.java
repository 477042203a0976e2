package cn.cyvorio.androidaiclass.widgets.wheelview;

/**
 * An entry of a wheel: the text it shows.
 */
public interface IWheel {

    String getShowText();
}
