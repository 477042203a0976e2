package com.cyvorio.rc.commons.widgets;

public class EnglishOralExamSubView extends android.widget.LinearLayout {
}
