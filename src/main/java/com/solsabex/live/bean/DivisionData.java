/*
 * Wraps the list of divisions, each with a name, a numeric division and a banana count; only the
 * inner entry type is Serializable.
 */
package com.solsabex.live.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DivisionData {
    public ArrayList<DivisionInfo> divisionList;


    public static class DivisionInfo implements Serializable {
        public String divisionName;
        public int division;
        public int divisionBanana;
    }
}
