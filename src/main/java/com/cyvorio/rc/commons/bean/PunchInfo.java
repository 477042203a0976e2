package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

/**
 * The server's answer to a finished listening section (a punch-in): success or failure only.
 */
public class PunchInfo extends BaseObject {
}
