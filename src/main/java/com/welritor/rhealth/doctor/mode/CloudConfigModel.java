/*
 * Immutable holder of the cloud storage app id, bucket, region and secret id, built from JSON or
 * from four given strings.
 */
package com.welritor.rhealth.doctor.mode;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Where uploads go: the cloud storage app, bucket and region.
 */
public class CloudConfigModel {
    private final String appId;
    private final String bucket;
    private final String region;
    private final String secretId;

    public CloudConfigModel(JsonNode node) {
        // Reads appid, bucket, region and secretid from the node; an absent key becomes "" because
        // path never returns null.
        this(node.path("appid").asText(), node.path("bucket").asText(), node.path("region").asText(), node.path("secretid").asText());
    }

    public CloudConfigModel(String appId, String bucket, String region, String secretId) {
        this.appId = appId;
        this.bucket = bucket;
        this.region = region;
        this.secretId = secretId;
    }

    public String getAppId() {
        return appId;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public String getSecretId() {
        return secretId;
    }
}
