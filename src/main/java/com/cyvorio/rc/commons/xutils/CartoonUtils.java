package com.cyvorio.rc.commons.xutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CartoonUtils {

    /**
     * The page images of a picture book: the files in {@code dir} named {@code prefix} followed by
     * a page number ("book-1.jpg", "book-2.jpg", ...), ordered by that number.
     *
     * @return their paths; null when the folder can't be read
     */
    public static ArrayList<String> listPageImages(final String prefix, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<File> pages = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && pageNumber(prefix, file) >= 0) {
                pages.add(file);
            }
        }
        Collections.sort(pages, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Integer.compare(pageNumber(prefix, a), pageNumber(prefix, b));
            }
        });
        ArrayList<String> paths = new ArrayList<>();
        for (File page : pages) {
            paths.add(page.getAbsolutePath());
        }
        return paths;
    }

    /**
     * @return the number after the prefix in the file's name, or -1 when the name has none
     */
    private static int pageNumber(String prefix, File file) {
        String name = file.getName();
        if (!name.startsWith(prefix)) {
            return -1;
        }
        int end = prefix.length();
        while (end < name.length() && Character.isDigit(name.charAt(end))) {
            end++;
        }
        return end == prefix.length() ? -1 : Integer.parseInt(name.substring(prefix.length(), end));
    }
}
