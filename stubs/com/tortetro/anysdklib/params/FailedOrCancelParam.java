// Stand-in for the maker's SDK parameter class of this name, which no registry serves.
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam {
    private final String msg;

    public FailedOrCancelParam(String msg) {
        this.msg = msg;
    }

    public String msg() {
        return msg;
    }
}
