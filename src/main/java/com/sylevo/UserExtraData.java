/*
 * Carries the role and server data that the game hands to the SDK as plain fields with getters and
 * setters, with no checks on any value. dataType tells which game moment the data describes, using
 * the TYPE_ constants, and event_type adds detail when it is TYPE_EVENT. Unset numeric fields stay
 * 0 and unset strings stay null, and toString renders every field as text.
 */
package com.sylevo;

/**
 * 游戏推送给sdk的角色信息
 */
public class UserExtraData {
    /**
     * Values for dataType run from 1 to 6; a fresh object has dataType 0, which matches none of
     * them.
     */
    public static final int TYPE_SELECT_SERVER = 1;//选择区服
    public static final int TYPE_CREATE_ROLE = 2;//创建角色
    public static final int TYPE_ENTER_GAME = 3;//进入游戏
    public static final int TYPE_LEVEL_UP = 4;//等级提升
    public static final int TYPE_EXIT_GAME = 5;//退出游戏
    public static final int TYPE_EVENT = 6;//事件

    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Level is kept as text, while vip and reincarnation are ints.
     */
    private String roleLevel;
    private int reincarnation;//角色转生数
    private String roleGradeDesc;//等级描述
    /**
     * The two creation-time fields are independent: setting one never updates the other.
     */
    private long roleCreateTime;//角色创建时间
    private String rct;//角色创建时间(日期字符串)
    private long roleGradeUTime;//等级变化时间
    private String serverID;
    private String serverName;
    /**
     * Money amounts here, in balance and in totalPayAmount are kept as strings, so this class does
     * no parsing or rounding.
     */
    private String moneyNum;//剩余游戏币
    private String guildId;//角色所在公会ID
    private String guildName;//角色所在公会名称
    private String guildLevel;//公会等级
    private String guildLeader;//公会会长
    private int vip;//VIP等级
    private String balance;//虚拟币
    private String totalPayAmount;//累积充值总金额

    private long totalOnlineTime;//在线时长
    private String experience;//经验
    private String sex;//性别，见 RloeSex
    private String occupationId;//职业ID
    private String occupationName;//职业名
    private long power; //战斗力
    private String event_type;/*TYPE_EVENT 类型时的事件类型*/
    private String additional_parameters;

    /**
     * getAdditionalParameters and getAdditional_parameters return this one field, and both setters
     * write it, so a value set through either spelling reads back through the other.
     */
    public String getAdditionalParameters() {
        return additional_parameters;
    }

    public String getAdditional_parameters() {
        return additional_parameters;
    }

    public void setAdditionalParameters(String additional_parameters) {
        this.additional_parameters = additional_parameters;
    }

    public void setAdditional_parameters(String additional_parameters) {
        this.additional_parameters = additional_parameters;
    }

    public String getBalance() {
        return balance;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * As with the additional parameters, both spellings of the event-type accessors share the
     * single event_type field.
     */
    public String getEventType() {
        return event_type;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getExperience() {
        return experience;
    }

    public String getGuildId() {
        return guildId;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public String getOccupationId() {
        return occupationId;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public long getPower() {
        return power;
    }

    public String getRct() {
        return rct;
    }

    public int getReincarnation() {
        return reincarnation;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleGradeDesc() {
        return roleGradeDesc;
    }

    public long getRoleGradeUTime() {
        return roleGradeUTime;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSex() {
        return sex;
    }

    public long getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public String getTotalPayAmount() {
        return totalPayAmount;
    }

    public int getVip() {
        return vip;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * No range check: any int is stored, including values outside the TYPE_ constants.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setEventType(String event_type) {
        this.event_type = event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setOccupationId(String occupationId) {
        this.occupationId = occupationId;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    /**
     * Combat power is a long, so it can exceed the int range used for vip.
     */
    public void setPower(long power) {
        this.power = power;
    }

    public void setRct(String rct) {
        this.rct = rct;
    }

    public void setReincarnation(int reincarnation) {
        this.reincarnation = reincarnation;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGradeDesc(String roleGradeDesc) {
        this.roleGradeDesc = roleGradeDesc;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Accepts any string; the RloeSex constants are not enforced.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTotalOnlineTime(long totalOnlineTime) {
        this.totalOnlineTime = totalOnlineTime;
    }

    public void setTotalPayAmount(String totalPayAmount) {
        this.totalPayAmount = totalPayAmount;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Builds a JSON-like string listing every field. Numbers appear bare and string values appear
     * in single quotes without escaping, so a null field shows as 'null' and a quote inside a
     * value is copied as is. power is printed after vip rather than in declaration order.
     */
    @Override
    public String toString() {
        return "{" +
                "\"dataType\":" + dataType +
                ", \"roleID\":\'" + roleID + '\'' +
                ", \"roleName\":\'" + roleName + '\'' +
                ", \"roleLevel\":\'" + roleLevel + '\'' +
                ", \"reincarnation\":" + reincarnation +
                ", \"roleGradeDesc\":\'" + roleGradeDesc + '\'' +
                ", \"roleCreateTime\":" + roleCreateTime +
                ", \"rct\":\'" + rct + '\'' +
                ", \"roleGradeUTime\":" + roleGradeUTime +
                ", \"serverID\":\'" + serverID + '\'' +
                ", \"serverName\":\'" + serverName + '\'' +
                ", \"moneyNum\":\'" + moneyNum + '\'' +
                ", \"guildId\":\'" + guildId + '\'' +
                ", \"guildName\":\'" + guildName + '\'' +
                ", \"guildLevel\":\'" + guildLevel + '\'' +
                ", \"guildLeader\":\'" + guildLeader + '\'' +
                ", \"vip\":" + vip +
                ", \"power\":" + power +
                ", \"balance\":\'" + balance + '\'' +
                ", \"totalPayAmount\":\'" + totalPayAmount + '\'' +
                ", \"totalOnlineTime\":" + totalOnlineTime +
                ", \"experience\":\'" + experience + '\'' +
                ", \"sex\":\'" + sex + '\'' +
                ", \"occupationId\":\'" + occupationId + '\'' +
                ", \"occupationName\":\'" + occupationName + '\'' +
                ", \"event_type\":\'" + event_type + '\'' +
                ", \"additional_parameters\":\'" + additional_parameters + '\'' +
                '}';
    }

    /**
     * String constants for the sex field; each value is the constant's own name.
     */
    public static class RloeSex {
        public static final String MALE = "MALE";
        public static final String FEMALE = "FEMALE";
    }
}
