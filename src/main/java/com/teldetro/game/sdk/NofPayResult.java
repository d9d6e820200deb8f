/*
 * Empty result type that NofSDKListener.onPayResult receives; it carries no data.
 */
package com.teldetro.game.sdk;

public class NofPayResult {
}
