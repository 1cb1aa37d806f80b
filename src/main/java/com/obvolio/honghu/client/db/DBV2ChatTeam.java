/*
 * LitePal model for a locally stored chat team. Extending LitePalSupport gives it database save
 * and delete, and ChooseChatAdapter queries it by teamId to label team rows.
 */
package com.obvolio.honghu.client.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class DBV2ChatTeam extends LitePalSupport implements Serializable {
    /**
     * This is the key ChooseChatAdapter matches against a chat row's toUserId. Nothing here
     * enforces uniqueness, so that lookup takes the first match.
     */
    private int teamId;
    private String teamName;
    private String teamAvatar;
    private int teamNo;//群号

    /**
     * LitePal builds rows read from the database through this no-argument constructor.
     */
    public DBV2ChatTeam() {
    }

    public DBV2ChatTeam(int teamId, String teamName, String teamAvatar, int teamNo) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.teamAvatar = teamAvatar;
        this.teamNo = teamNo;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setTeamAvatar(String teamAvatar) {
        this.teamAvatar = teamAvatar;
    }

    public String getTeamAvatar() {
        return teamAvatar;
    }

    public int getTeamNo() {
        return teamNo;
    }

    public void setTeamNo(int teamNo) {
        this.teamNo = teamNo;
    }
}
