package com.cyvorio.rc.commons.ai.bean;

import com.solsabex.framework.datacache.BaseObject;

/**
 * The server's answer to a replayed AI homework.
 */
public class OnlineAIHomeworkResultInfo extends BaseObject {
}
