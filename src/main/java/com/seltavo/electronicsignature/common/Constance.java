/*
 * Holds string constants shared by the electronic signature code.
 */
package com.seltavo.electronicsignature.common;

public class Constance {

    public static final String CON_SIGNED_CODE = "2507"; //合同已签署的服务器返回码

}
