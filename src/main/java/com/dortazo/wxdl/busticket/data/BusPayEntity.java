/*
 * Carries the outcome of a payment attempt as one error text, fixed when the object is built.
 */
package com.dortazo.wxdl.busticket.data;

/**
 * 支付结果：出错时带错误信息。
 */
public class BusPayEntity {
    private String errorMessage;

    public BusPayEntity(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
