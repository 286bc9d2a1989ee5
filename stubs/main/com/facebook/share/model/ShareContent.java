/*
 * Stand-in for the Facebook SDK share content base type (com.facebook.share.model.ShareContent):
 * anything the share dialog stand-in can be shown.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
