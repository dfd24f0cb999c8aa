/*
 * Role data passed to IGPApi.uploadPlayerInfo and createPlayerInfo; mType is an int, mBalance a
 * float, and the rest are strings.
 */
package com.veltevio.sdk.access;

/**
 * 上报的角色信息
 */
public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public float mBalance;
    public String mGameVipLevel;
    public String mPartyName;
}
