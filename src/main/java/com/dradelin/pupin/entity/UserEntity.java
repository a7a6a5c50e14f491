/*
 * The logged-in user that JsApi.login parses from the page; it is saved whole as JSON, and
 * vcRongToken is also saved under its own key.
 */
package com.dradelin.pupin.entity;

public class UserEntity {

    public static final String USER_TYPE_COMPANY = "COMPANY";

    private String id;
    private String telephone;
    private String type;
    private String vcRongToken;

    public String getId() {
        return id;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getType() {
        return type;
    }

    public String getVcRongToken() {
        return vcRongToken;
    }
}
