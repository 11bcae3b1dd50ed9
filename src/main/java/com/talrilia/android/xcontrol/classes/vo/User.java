/*
 * Carries a user name, password and cellphone key set once in the constructor; only getters
 * follow, so they cannot change afterwards.
 */
package com.talrilia.android.xcontrol.classes.vo;

public class User {
    private String user;
    private String password;
    private String cellphoneKey;

    public User(String user, String password, String cellphoneKey) {
        this.user = user;
        this.password = password;
        this.cellphoneKey = cellphoneKey;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getCellphoneKey() {
        return cellphoneKey;
    }
}
