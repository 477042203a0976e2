package com.cyvorio.rc.commons.widgets;

public class EnglishRoleReadAnswerView extends android.widget.LinearLayout {
}
