/*
 * The IM SDK enum also has an Invalid type.
 */
package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMConversationType, an in-process message service.
 */
public enum TIMConversationType {
    C2C,
    Group,
    System
}
