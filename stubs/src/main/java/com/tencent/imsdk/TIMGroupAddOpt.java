/*
 * The IM SDK enum also has options that forbid joining or require approval.
 */
package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMGroupAddOpt, an in-process message service: who may join a group.
 */
public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_ANY
}
