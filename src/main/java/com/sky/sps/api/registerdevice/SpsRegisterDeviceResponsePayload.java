/*
 * Registration reply type with no fields, so parsing into it keeps no values.
 */
package com.sky.sps.api.registerdevice;

public class SpsRegisterDeviceResponsePayload {

}
