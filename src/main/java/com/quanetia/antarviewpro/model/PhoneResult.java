/*
 * Gson target for the account server's reply; only resultcode is read.
 */
package com.quanetia.antarviewpro.model;

public class PhoneResult {

    private Integer resultcode ;

    public Integer getResultcode() {
        return resultcode ;
    }
}
