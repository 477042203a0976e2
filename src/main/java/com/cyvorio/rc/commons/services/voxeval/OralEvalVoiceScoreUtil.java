package com.cyvorio.rc.commons.services.voxeval;

/**
 * The score reader under the name that OralEvalServiceImpl gives it: ChiVoiceScoreUtil's.
 */
public class OralEvalVoiceScoreUtil extends ChiVoiceScoreUtil {
}
