package com.cyvorio.rc.commons.dialog;

import com.cyvorio.rc.commons.xutils.CommonDialog;

/**
 * The common dialog on a landscape screen: made by CommonDialogUtils.createLandDialog with wide
 * side margins, so that it does not stretch across the screen.
 */
public class LandCommonDialog extends CommonDialog {
}
