package com.tencent.ticsaas.core.base;

/**
 * 只带 error_code / error_msg 的回包。
 */
public class NormalReponse extends BaseResponse {
}
