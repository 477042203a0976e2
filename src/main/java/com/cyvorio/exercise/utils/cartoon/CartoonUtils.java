/*
 * Lists the files in a directory whose names contain a given image name, skipping .mp3, .txt and
 * hidden files. It returns their absolute paths, ordered by the number left after the image name
 * is removed.
 */
package com.cyvorio.exercise.utils.cartoon;

import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CartoonUtils {
    public static ArrayList<String> listNumberedFiles(final String imageName, File dir) {
        ArrayList<String> files = new ArrayList<>();

        File[] temp = dir.listFiles();

        // A null result from listFiles or an empty directory gives an empty list.
        if (temp != null && temp.length != 0) {
            for (int i = 0; i < temp.length; i++) {
                if (temp[i].getName().contains(imageName) &&
                        !temp[i].getName().endsWith(".mp3")
                        && !temp[i].getName().endsWith(".txt")
                        && !temp[i].isHidden()) {
                    files.add(temp[i].getAbsolutePath());
                }
            }
            Collections.sort(files, new Comparator<Object>() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareByNumber((String) obj1, (String) obj2);
                }

                public int compareByNumber(String filePath1, String filePath2) {
                    File file1 = new File(filePath1);
                    File file2 = new File(filePath2);
                    String temp1 = FileUtils.splitFileName(file1.getPath())[0];
                    String temp2 = FileUtils.splitFileName(file2.getPath())[0];
                    // Every occurrence of imageName is removed from the first part returned by
                    // splitFileName. If that part is "pic12" and imageName is "pic", the number is
                    // 12; text that is not a plain integer counts as 0, so those files sort as
                    // number 0.
                    int number1 = parseNumber(temp1.replace(imageName, ""));
                    int number2 = parseNumber(temp2.replace(imageName, ""));

                    return number1 - number2;
                }

                private int parseNumber(String temp) {
                    try {
                        return Integer.valueOf(temp);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            });
        }
        return files;
    }
}
