package com.cyvorio.rc.commons.widgets;

public class EnglishRoleReadListeningView extends android.widget.LinearLayout {
}
