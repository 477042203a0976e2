package cn.cyvorio.scanthing.bean;

import java.io.Serializable;

/**
 * One checked question on a photo: its box, the checker's verdict and what the result pages show
 * for it. The box is the "pos" of the check result, read as x, y, width and height, each a
 * fraction of the picture's width or height: the same four values that some pages name left, top,
 * right and bottom, as the verdict wrong is named isWrong there.
 */
public class Point implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public float x;
    public float y;
    public float width;
    public float height;

    /** The checker judged the answer wrong ("answer" other than 1). */
    public boolean wrong;
    /** 1 once the question is in the wrong-question book. */
    public int inWrongQuestion;

    public String questionId = "";
    public String content;
    public String rightAnswer;
    public String knowName;
    public String reason;
    public String reasonEx;
    public int feedback;
    public int feedbackEnglish;
    public int subject;

    /** 2 for a choice question, whose mark shows resultState and needs a checkResult. */
    public int type;
    /** 1 once the pupil changed the verdict. */
    public int checkState;
    public int resultState;
    public String checkResult;
    public int status;
    public int selectedOption;
    public int correctStatus;

    /** The cut-out of this question saved on the device, for the wrong-question book. */
    public String imagePath;

    public int getPixelLeft(float total) {
        return (int) (x * total);
    }

    public int getPixelTop(float total) {
        return (int) (y * total);
    }

    public int getPixelWidth(float total) {
        return (int) (width * total);
    }

    public int getPixelHeight(float total) {
        return (int) (height * total);
    }

    /** The width in pixels, cut where the box would run past the right edge. */
    public int getPixelWidthInBounds(float total) {
        return Math.min(getPixelWidth(total), (int) total - getPixelLeft(total));
    }

    /** The box's left edge in a picture of that width, inside the picture. */
    public int getCropX(int total) {
        return clamp(getPixelLeft(total), 0, total - 1);
    }

    public int getCropY(int total) {
        return clamp(getPixelTop(total), 0, total - 1);
    }

    /** The box's width in a picture of that width: at least one pixel, and inside the picture. */
    public int getCropWidth(int total) {
        return clamp(getPixelWidth(total), 1, total - getCropX(total));
    }

    public int getCropHeight(int total) {
        return clamp(getPixelHeight(total), 1, total - getCropY(total));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
