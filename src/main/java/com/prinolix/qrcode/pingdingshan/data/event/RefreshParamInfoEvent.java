/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.prinolix.qrcode.pingdingshan.data.event;

public class RefreshParamInfoEvent {
}
