package cn.cyvorio.scanthing.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Where a question's box falls on a picture, and how it is cut out of it.
 */
public class PointTest {

    private static Point box(float x, float y, float width, float height) {
        Point point = new Point();
        point.x = x;
        point.y = y;
        point.width = width;
        point.height = height;
        return point;
    }

    @Test
    public void theBoxIsScaledToThePictureAndCutInsideIt() {
        Point inside = box(0.1f, 0.25f, 0.5f, 0.2f);
        assertEquals(40, inside.getPixelLeft(400));
        assertEquals(75, inside.getPixelTop(300));
        assertEquals(200, inside.getCropWidth(400));
        assertEquals(60, inside.getCropHeight(300));

        // A box running past the right and bottom edges is cut at them.
        Point over = box(0.5f, 0.9f, 0.98f, 0.3f);
        assertEquals(392, over.getPixelWidth(400));
        assertEquals(200, over.getPixelWidthInBounds(400));
        assertEquals(200, over.getCropX(400));
        assertEquals(200, over.getCropWidth(400));
        assertEquals(270, over.getCropY(300));
        assertEquals(30, over.getCropHeight(300));

        // A box starting outside, or with no size, still cuts at least one pixel inside.
        Point outside = box(-0.1f, 1.2f, 0f, 0f);
        assertEquals(0, outside.getCropX(400));
        assertEquals(299, outside.getCropY(300));
        assertEquals(1, outside.getCropWidth(400));
        assertEquals(1, outside.getCropHeight(300));
    }
}
