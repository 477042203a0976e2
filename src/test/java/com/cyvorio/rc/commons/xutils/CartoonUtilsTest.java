/*
 * Checks that CartoonUtils.listPageImages keeps only the files named by the prefix, a number and
 * .jpg, and returns their absolute paths sorted by that number. A directory that does not exist
 * gives null.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

public class CartoonUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void pagesAreTheNumberedFilesOfTheBookInPageOrder() throws Exception {
        File dir = folder.getRoot();
        // Each extra name is a case that must be dropped: another extension, a prefix with no
        // number, and another prefix. book-10 sorts before book-2 as text, so the expected order
        // 1, 2, 10 shows that the sort is numeric.
        for (String name : new String[]{"book-10.jpg", "book-2.jpg", "book-1.jpg", "book.mp3", "book-.jpg", "other-3.jpg"}) {
            new File(dir, name).createNewFile();
        }
        assertEquals(Arrays.asList(new File(dir, "book-1.jpg").getAbsolutePath(),
                new File(dir, "book-2.jpg").getAbsolutePath(), new File(dir, "book-10.jpg").getAbsolutePath()),
                CartoonUtils.listPageImages("book-", dir));
        assertNull(CartoonUtils.listPageImages("book-", new File(dir, "missing")));
    }
}
