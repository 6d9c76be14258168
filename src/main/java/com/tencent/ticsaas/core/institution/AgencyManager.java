/*
 * Fetches an agency's brief information. It builds a request carrying the agency ID and hands it
 * to the inherited handleRequest under the "business" module. The raw string reply then goes,
 * together with a fresh AgencyBriefInfoResponse, to handleResponse, which reports to the caller's
 * callback.
 */
package com.tencent.ticsaas.core.institution;

import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseManager;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoRequest;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;

    /**
     * 机构资源信息实现类
     */
    public class AgencyManager extends BaseManager implements AgencyInterface {

        /**
         * 获取机构信息
         * @param agencyId 机构ID
         * @param callback 接口回调
         */
        @Override
        public void getAgencyBriefInfo(int agencyId, final Callback callback) {
            AgencyBriefInfoRequest request = new AgencyBriefInfoRequest(agencyId);

            Logger.i(TAG, "getAgencyBriefInfo : " + request.toString());
            // The inner callback adapts the string-typed transport result to the caller's
            // callback. That callback is captured as final so both branches can report to it.
            handleRequest("business",
                    request, new Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            AgencyBriefInfoResponse response = new AgencyBriefInfoResponse();
                            handleResponse("business",
                                    data, response, callback);
                        }

                        @Override
                        public void onError(String module, int errCode, String errInfo) {
                            // The module passed in is dropped and "business" is reported instead,
                            // so callers see one module name for every failure of this call.
                            CallbackHandler.notifyError(
                                    callback, "business", errCode, errInfo);
                        }
                    });
        }
    }
