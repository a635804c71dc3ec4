/*
 * Supplies a fresh Variables object to CDFanerVO.convertJsonToCDFanerVO for
 * ManageMemberResponseHandler and leaves the converted data untouched.
 */
package com.galvedex.forum.httpclient;

import com.galvedex.forum.vo.Variables;

import org.json.JSONObject;

/**
 * Keeps the parsed Variables as they are. convert ignores jsonObject and returns the instance it
 * was given.
 */
class ManageMemberConverter implements JsonToVariables<Variables> {
    /**
     * Set by the constructor; the converter's methods never read it.
     */
    final ManageMemberResponseHandler outer;

    ManageMemberConverter(final ManageMemberResponseHandler outer) {
        this.outer = outer;
    }

    @Override
    public final Variables getVariableInstance() {
        // A new instance on every call, so conversions never share a Variables object.
        return new Variables();
    }

    @Override
    public final Variables convert(final Variables variables, final JSONObject jsonObject) {
        return variables;
    }
}
