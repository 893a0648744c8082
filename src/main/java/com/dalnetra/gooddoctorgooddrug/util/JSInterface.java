/*
 * Declares no fields or methods, so its instances expose nothing.
 */
package com.dalnetra.gooddoctorgooddrug.util;

public class JSInterface {
}
