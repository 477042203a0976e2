package com.cyvorio.fs.xutils.ImagePicker;

import com.cyvorio.fs.FSPicPreviewFragment;

/**
 * The picker's preview of a picked picture, with the same arguments as FSPicPreviewFragment.
 */
public class FSImagePreviewFragment extends FSPicPreviewFragment {
}
