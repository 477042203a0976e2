/*
 * Holds the OSS settings read by prepareConfig: STS server, endpoint and bucket.
 */
package com.cyvorio.base.service.upload;

import com.solsabex.framework.datacache.BaseObject;

public class AliyunConfig extends BaseObject {

    public String stsServer;

    public String endpoint;

    public String bucket;

}
