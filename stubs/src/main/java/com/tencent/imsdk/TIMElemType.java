/*
 * The IM SDK enum has many more types, such as Image and Sound.
 */
package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMElemType, an in-process message service.
 */
public enum TIMElemType {
    Text,
    Custom,
    File,
    GroupSystem
}
