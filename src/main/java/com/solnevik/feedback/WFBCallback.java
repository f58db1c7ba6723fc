/*
 * Supplies WFBAgent with the report URL, a URL check, and the Feedback arguments used for
 * registration and sync.
 */
package com.solnevik.feedback;

import com.solnevik.feedback.model.BaseInfo.Feedback;

public interface WFBCallback
{
    public String getReportUrl();
    public boolean checkReportUrl(String url);
    public Feedback getWFBInitArgs();
}
