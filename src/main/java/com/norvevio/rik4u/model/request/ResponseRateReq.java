/*
 * Holds response statistics in boxed types, so a key missing from the JSON leaves the field null
 * rather than zero. responseRate is stored as given and is never computed from the two totals
 * here.
 */
package com.norvevio.rik4u.model.request;

import com.google.gson.annotations.SerializedName;

public class ResponseRateReq {
    @SerializedName("totalRequests")
    private Long totalRequests;

    @SerializedName("totalNoShow")
    private Long totalNoShow;

    @SerializedName("responseRate")
    private Float responseRate;

    public ResponseRateReq() {
    }

    public ResponseRateReq(Long totalRequests, Long totalNoShow, Float responseRate) {
        this.totalRequests = totalRequests;
        this.totalNoShow = totalNoShow;
        this.responseRate = responseRate;
    }

    public Long getTotalRequests() {
        return totalRequests;
    }

    public void setTotalRequests(Long totalRequests) {
        this.totalRequests = totalRequests;
    }

    /**
     * Gson reads and writes the fields directly, so these lower-case accessor names do not affect
     * the JSON keys.
     */
    public Long gettotalNoShow() {
        return totalNoShow;
    }

    public void settotalNoShow(Long totalNoShow) {
        this.totalNoShow = totalNoShow;
    }

    public Float getresponseRate() {
        return responseRate;
    }

    public void setresponseRate(Float responseRate) {
        this.responseRate = responseRate;
    }
}
