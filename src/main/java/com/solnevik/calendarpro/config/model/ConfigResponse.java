/*
 * Response body for the config request; status 1 marks msg as holding Base64-encoded values by
 * key.
 */
package com.solnevik.calendarpro.config.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ConfigResponse implements Serializable {
    public int status;
    // last update marker, mapped by fastjson from the "r" key
    public String r;
    public JSONObject msg;
}
