/*
 * One row of the ORMLite table rx_login: a generated id plus the login name and the sign-in and
 * sign-out times as strings.
 */
package com.ixdalio.rx.rongxueanalytics.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A signed-in session of a user. */
@DatabaseTable(tableName = "rx_login")
public class RXLoginInfo {
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * The underscore name is also the column name, since ORMLite names columns after their fields.
     */
    @DatabaseField
    private String login_name;
    @DatabaseField
    private String logInTime;
    /**
     * Null until setLogOutTime is called.
     */
    @DatabaseField
    private String logOutTime;

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getLogInTime() {
        return logInTime;
    }

    public void setLogInTime(String logInTime) {
        this.logInTime = logInTime;
    }

    public String getLogOutTime() {
        return logOutTime;
    }

    public void setLogOutTime(String logOutTime) {
        this.logOutTime = logOutTime;
    }
}
