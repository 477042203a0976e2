// Stand-in for the Unisound oral-evaluation SDK (a vendor SDK scoring speech on its cloud service,
// not to be had here). The evaluation modes: Chinese or US English, online.
package com.unisound.edu.oraleval.sdk.sep15.utils;

public enum OralEvalEnum {
    OnlineCH,
    OnlineUS
}
