/*
 * Receives the full member list after member information changes.
 */
package com.tencent.ticsaas.observer;

import com.tencent.ticsaas.core.member.MemberInfo;

import java.util.List;

public interface MemberInfoChangedListener {
    void onMemberInfoChanged(List<MemberInfo> memberInfoList);
}
