/*
 * Turns a pair of callback arguments into a JSON text and hands it to a result callback. The mode
 * fixed at construction picks the shape: 0 formats platform details, and any other value formats
 * app details. The first argument must be non-null but is not otherwise read. The second supplies
 * the fields or, when null, leads to an object with empty strings.
 */
package app.response;

import app.rating.PromptResult;
import app.rating.ReviewStatus;
import app.update.AppInfo;
import app.update.PlatformInfo;

import channel.ResultCallback;

import checks.NullChecks;

import core.NoResult;

import functions.BiCallback;

import text.Strings;

public final class InfoResponseFormatter implements BiCallback {
    /**
     * Selects the branch in call: 0 gives the platform object, and every other value gives the app
     * object.
     */
    public final int mode;
    public final ResultCallback result;

    public InfoResponseFormatter(ResultCallback result, int i) {
        this.mode = i;
        this.result = result;
    }

    // Builds a JSON object from the info, or one with empty fields when the info is missing
    @Override
    public final Object call(Object obj, Object obj2) {
        String str;
        switch (this.mode) {
            case 0:
                ReviewStatus reviewStatus = (ReviewStatus) obj;
                PlatformInfo platformInfo = (PlatformInfo) obj2;
                NullChecks.checkParameter("deviceInformationResponse", reviewStatus);
                if (platformInfo != null) {
                    // platformName is always the literal android, while version and model come
                    // from the info; for example, version 14 and model X1 give
                    // {"platformName":"android","platformVersion":"14","platformModel":"X1"}.
                    StringBuilder sb = new StringBuilder("{\"platformName\":\"android\",\"platformVersion\":\"");
                    sb.append(platformInfo.platformVersion);
                    sb.append("\",\"platformModel\":\"");
                    str = Strings.appendAndBuild(sb, platformInfo.platformModel, "\"}");
                } else {
                    str = "{\"platformName\":\"\",\"platformVersion\":\"\",\"platformModel\":\"\"}";
                }
                // Delivery happens once per call in either branch, and the returned value carries
                // no data.
                this.result.deliver(str);
                return NoResult.INSTANCE;
            default:
                PromptResult promptResult = (PromptResult) obj;
                AppInfo appInfo = (AppInfo) obj2;
                NullChecks.checkParameter("appInformationResponse", promptResult);
                if (appInfo != null) {
                    StringBuilder sb2 = new StringBuilder("{\"appName\":\"");
                    sb2.append(appInfo.appName);
                    sb2.append("\",\"appVersionName\":\"");
                    sb2.append(appInfo.appVersionName);
                    sb2.append("\",\"appVersionCode\":\"");
                    // appVersionCode is written quoted, as a JSON string like the two name fields.
                    str = Strings.appendAndBuild(sb2, appInfo.appVersionCode, "\"}");
                } else {
                    str = "{\"appName\":\"\",\"appVersionName\":\"\",\"appVersionCode\":\"\"}";
                }
                this.result.deliver(str);
                return NoResult.INSTANCE;
        }
    }
}
