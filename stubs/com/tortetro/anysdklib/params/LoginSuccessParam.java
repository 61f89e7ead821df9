// Stand-in for the maker's SDK parameter class of this name, which no registry serves.
package com.tortetro.anysdklib.params;

public class LoginSuccessParam {
    private final String userId;
    private final String token;
    private final String loginString;

    public LoginSuccessParam(String userId, String token, String loginString) {
        this.userId = userId;
        this.token = token;
        this.loginString = loginString;
    }

    public String userId() {
        return userId;
    }

    public String token() {
        return token;
    }

    public String loginString() {
        return loginString;
    }
}
