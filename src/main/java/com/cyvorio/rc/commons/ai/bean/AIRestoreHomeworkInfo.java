package com.cyvorio.rc.commons.ai.bean;

import com.cyvorio.rc.commons.xutils.DirContext;
import com.solsabex.framework.security.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Where a pupil is in an AI homework, kept on disk under its record key so that the homework
 * resumes there: the homework, the current note and cell, the time spent and the cells answered.
 */
public class AIRestoreHomeworkInfo implements Serializable {

    public String recordKey;
    public OnlineAIHomeworkInfo homework;
    public String currentNoteId;
    public String currentCellId;
    /**
     * Milliseconds spent on the homework in earlier sessions.
     */
    public int spendTime;
    /**
     * The cells in the order they were answered; they are the cells of {@link #homework}.
     */
    public ArrayList<OnlineAICellInfo> answeredCells = new ArrayList<>();

    public AIRestoreHomeworkInfo(OnlineAIHomeworkInfo homework) {
        this.homework = homework;
    }

    /**
     * Writes the record over its last copy; a failure is printed and the last copy is gone.
     */
    public void save() {
        File file = getFile(recordKey);
        file.delete();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the record saved under the key, or null when there is none or it can't be read
     */
    public static AIRestoreHomeworkInfo load(String recordKey) {
        File file = getFile(recordKey);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (AIRestoreHomeworkInfo) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getFile(String recordKey) {
        return new File(DirContext.getRestoreDir(), MD5Util.md5(String.valueOf(recordKey)) + ".ai");
    }
}
