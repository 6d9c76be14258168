/*
 * Handles the result of the agency brief-info request started by VisitorLoginFragment. On failure
 * it toasts and logs the error code and message; on success it hands the response back to the
 * fragment.
 */
package com.tencent.classroom.app.activities;

import com.tencent.classroom.R;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;

class AgencyInfoCallback implements Callback {

    final VisitorLoginFragment fragment;

    AgencyInfoCallback(VisitorLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        fragment.showToast(SaaSInitProvider.context.getString(R.string.hint_error_get_agency_info_failed, errCode, errMsg));
        Logger.e(VisitorLoginFragment.TAG, "getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);
    }

    @Override
    public void onSuccess(Object data) {
        // The cast expects an AgencyBriefInfoResponse. handleCompanyBriefInfoResponse is marked
        // @MainThread, so the call is posted through the fragment's runOnUiThread.
        fragment.runOnUiThread(() -> fragment.handleCompanyBriefInfoResponse((AgencyBriefInfoResponse) data));
    }
}
