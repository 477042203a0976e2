// Stand-in for the Agora RTC engine (a vendor SDK with native media and a cloud service, neither to be
// had here). The profile, role and mirror values the app passes.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int VIDEO_MIRROR_MODE_ENABLED = 1;
}
