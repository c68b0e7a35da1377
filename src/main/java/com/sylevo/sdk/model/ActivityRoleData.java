/*
 * Plain serializable holder for a game role's details (game, server id and name, role name and id,
 * token, role time and a data type), with one getter and one setter per field and no checks.
 * Strings start null and dataType starts at 0 until set.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;

public class ActivityRoleData implements Serializable {
    /**
     * Each field is set on its own; nothing ties the server id to the server name or the role id
     * to the role name, so callers fill them consistently.
     */
    private String gameId;
    private String roleName;
    private String roleId;
    private String serverId;
    private String serverName;
    private String token;
    private String roleTime;
    /**
     * Plain int with no range check; any value given to setDataType is kept.
     */
    private int dataType;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
