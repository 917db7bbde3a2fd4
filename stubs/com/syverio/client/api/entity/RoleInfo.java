// Stand-in for the channel SDK's role report (the real SDK is not served by any registry).
// It holds what the app sets; toString lists every field, so the SDK's log shows the report.
package com.syverio.client.api.entity;

import java.util.Date;

public class RoleInfo {
    private String uid;
    private String roleId;
    private String roleLevel;
    private String serverId;
    private String zoneId;
    private String roleName;
    private String zoneName;
    private Date roleCreateTime;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleCreateTime(Date roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    @Override
    public String toString() {
        return "RoleInfo{uid=" + uid + ", roleId=" + roleId + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", zoneId=" + zoneId + ", roleName=" + roleName
                + ", zoneName=" + zoneName + ", roleCreateTime="
                + (roleCreateTime == null ? null : roleCreateTime.getTime()) + "}";
    }
}
