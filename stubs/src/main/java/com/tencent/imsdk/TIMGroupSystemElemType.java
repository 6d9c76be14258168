/*
 * The IM SDK enum has many more notice types.
 */
package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMGroupSystemElemType, an in-process message service.
 */
public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE
}
