package com.tencent.ticsaas.core.institution;

import com.tencent.ticsaas.common.callback.Callback;

/**
 * 机构资源信息接口；结果只经由回调返回
 */
public interface AgencyInterface {

    /**
     * 获取机构信息
     * @param agencyId 机构ID
     * @param callback 接口回调，成功时收到 AgencyBriefInfoResponse
     */
    void getAgencyBriefInfo(int agencyId, Callback callback);
}
