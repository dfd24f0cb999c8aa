/*
 * Holds a game role's details as ten strings: server id and name, role id and name, vip, level,
 * party name, type, data and ext. No value is parsed or checked, so numeric-looking fields such as
 * vip and level are passed on exactly as the caller set them. Any field left unset reads back as
 * null.
 */
package com.velritec.fgsdk.module.gamerole;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {

  private String serverId;
  private String roleId;
  private String serverName;
  private String roleName;
  private String vip;
  private String level;
  private String partyName;
  /**
   * type, data and ext are free-form strings; their meaning is set by whoever fills and reads this
   * object.
   */
  private String type;
  private String data;
  private String ext;

  public String getServerId() {
    return serverId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public String getRoleId() {
    return roleId;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public String getServerName() {
    return serverName;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public String getVip() {
    return vip;
  }

  public void setVip(String vip) {
    this.vip = vip;
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String getPartyName() {
    return partyName;
  }

  public void setPartyName(String partyName) {
    this.partyName = partyName;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getExt() {
    return ext;
  }

  public void setExt(String ext) {
    this.ext = ext;
  }
}
