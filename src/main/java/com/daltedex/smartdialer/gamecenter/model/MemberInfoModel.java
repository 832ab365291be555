/*
 * Holds the member level and its privileges as plain public fields. Both nested types are
 * Serializable too, so a whole MemberInfoModel with its effect and privilege list can be
 * serialized as one object.
 */
package com.daltedex.smartdialer.gamecenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's bean member level and its privileges.
 */
public class MemberInfoModel implements Serializable {
    public int memberLevel;
    public String scene;
    public String memberRightUrl;
    public int withdrawCount;
    public PrivilegeEffect privilegeEffect;
    public List<PrivilegeInfo> privilegeInfoList;

    public static class PrivilegeEffect implements Serializable {
        public int saveCnNum;
        public int earnMoreNum;
    }

    /**
     * This type has to stay Serializable along with the outer class, or serializing a
     * MemberInfoModel that holds a list of these fails.
     */
    public static class PrivilegeInfo implements Serializable {
        /** 1: discount, 2: withdraw count, else beans. */
        public int type;
        public String shortDesc;
    }
}
