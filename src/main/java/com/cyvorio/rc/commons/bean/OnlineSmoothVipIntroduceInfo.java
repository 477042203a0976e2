package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

/**
 * The answer of the page that introduces the smooth-learning membership.
 */
public class OnlineSmoothVipIntroduceInfo extends BaseObject {
}
