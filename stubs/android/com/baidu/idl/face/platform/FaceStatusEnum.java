/** Stand-in for the Baidu face SDK (com.baidu.idl.face.platform): the liveness states its capture screen reports. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
