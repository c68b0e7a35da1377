/*
 * Carries role and server data for ICommonApi.reportUserInfo: the game sets the fields, and
 * dataType picks the report kind. It has setters only, so its values are read only through JSON
 * conversion, where a changed field name makes that value vanish.
 */
package com.solvovex.sdk.bean;

/**
 * Gson twin of com.sylevo.UserExtraData (same field names and types); the game sets it, API reads it by JSON.
 */
public class CommonUserExtraBean {
    /**
     * Gson does not write static constants; only the int held in dataType crosses over to the
     * other side.
     */
    public static final int TYPE_SELECT_SERVER = 1;//选择区服
    public static final int TYPE_CREATE_ROLE = 2;//创建角色
    public static final int TYPE_ENTER_GAME = 3;//进入游戏
    public static final int TYPE_LEVEL_UP = 4;//等级提升
    public static final int TYPE_EXIT_GAME = 5;//退出游戏
    public static final int TYPE_EVENT = 6;//事件

    /**
     * Left at 0 when never set, which matches none of the TYPE_ constants, 1 through 6.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Level, money, balance, pay total and experience are strings here, matching the twin's types,
     * so a numeric value has to be turned into text before it is set.
     */
    private String roleLevel;
    private int reincarnation;
    private String roleGradeDesc;
    /**
     * roleCreateTime and roleGradeUTime are longs while rct is a string; each is copied as its own
     * field, and nothing in this class links them.
     */
    private long roleCreateTime;
    private String rct;
    private long roleGradeUTime;
    private String serverID;
    private String serverName;
    private String moneyNum;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    private int vip;
    private String balance;
    private String totalPayAmount;
    private long totalOnlineTime;
    private String experience;
    private String sex;
    private String occupationId;
    private String occupationName;
    private long power;
    /**
     * event_type and additional_parameters keep their underscores because the field name is the
     * JSON key.
     */
    private String event_type;
    private String additional_parameters;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setReincarnation(int reincarnation) { this.reincarnation = reincarnation; }
    public void setRoleGradeDesc(String roleGradeDesc) { this.roleGradeDesc = roleGradeDesc; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setRct(String rct) { this.rct = rct; }
    public void setRoleGradeUTime(long roleGradeUTime) { this.roleGradeUTime = roleGradeUTime; }
    public void setServerID(String serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }
    public void setGuildId(String guildId) { this.guildId = guildId; }
    public void setGuildName(String guildName) { this.guildName = guildName; }
    public void setGuildLevel(String guildLevel) { this.guildLevel = guildLevel; }
    public void setGuildLeader(String guildLeader) { this.guildLeader = guildLeader; }
    public void setVip(int vip) { this.vip = vip; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setTotalPayAmount(String totalPayAmount) { this.totalPayAmount = totalPayAmount; }
    public void setTotalOnlineTime(long totalOnlineTime) { this.totalOnlineTime = totalOnlineTime; }
    public void setExperience(String experience) { this.experience = experience; }
    public void setSex(String sex) { this.sex = sex; }
    public void setOccupationId(String occupationId) { this.occupationId = occupationId; }
    public void setOccupationName(String occupationName) { this.occupationName = occupationName; }
    public void setPower(long power) { this.power = power; }
    public void setEvent_type(String event_type) { this.event_type = event_type; }
    public void setAdditional_parameters(String additional_parameters) { this.additional_parameters = additional_parameters; }
}
