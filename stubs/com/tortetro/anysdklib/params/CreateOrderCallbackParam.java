// Stand-in for the maker's SDK parameter class of this name, which no registry serves.
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam {
    private final String orderNumber;

    public CreateOrderCallbackParam(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String orderNumber() {
        return orderNumber;
    }
}
