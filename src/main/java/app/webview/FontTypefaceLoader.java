/*
 * Gathers static helpers and an abstract base for loading typefaces, with no state shared between
 * them. validateHeaderName and validateHeaderValue are called by headersOf, which trims and checks
 * alternating name/value strings before building HttpHeaders. hasPermission reads the permissions
 * the app's own package requests, and setUpWebViewApi binds or clears one message handler per
 * WebView channel name on a messenger. Subclasses provide typeface creation from font infos and
 * resource families. The base class loads a font resource by copying it to a temporary file, and
 * picks the closest font for a style by scoring weight and italic differences.
 */
package app.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;

import channels.MessageChannel;

import checks.NullChecks;

import compat.PackageFlags;

import core.FontInfo;
import core.ProxyRegistrar;

import fonts.FontFamilyEntry;

import http.HttpHeaders;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import messaging.Codec;
import messaging.Messenger;

import pigeon.WebViewApi;
import pigeon.WebViewHandler;

import plugins.FallbackCodec;

import pool.Pool;

import text.StringUtils;

import util.HttpUtil;

/**
 * Subclasses must implement font-info and resource-family typeface creation plus the error and
 * result callbacks. The other members work as they are.
 */
public abstract class FontTypefaceLoader {
    public static String noValue = "bnc_no_value";
    public static String[] stringValues;

    public FontTypefaceLoader() {
        new ConcurrentHashMap<>();
    }

    public FontTypefaceLoader(int i) {}

    public static Pool createPool() {
        return new Pool(8);
    }

    /**
     * Every character must lie in 33..126, so spaces, control characters and non-ASCII characters
     * are rejected. For example, "Content Type" fails at index 7 with 0x20. An empty name is
     * rejected before any character is checked.
     */
    public static void validateHeaderName(String name) {
        if (name.length() > 0) {
            int index = 0;

            for(int length = name.length(); index < length; ++index) {
                char c = name.charAt(index);
                if (33 > c || c >= 127) {
                    throw new IllegalArgumentException(HttpUtil.format("Unexpected char %#04x at %d in header name: %s", (int)c, index, name).toString());
                }
            }

        } else {
            throw new IllegalArgumentException("name is empty");
        }
    }

    /**
     * A tab (9) is always allowed, and every other character must lie in 32..126, so unlike names,
     * values may contain spaces. An empty value passes.
     */
    public static void validateHeaderValue(String value, String name) {
        int index = 0;

        for(int length = value.length(); index < length; ++index) {
            char c = value.charAt(index);
            if (c != 9) {
                if (32 > c || c >= 127) {
                    StringBuilder message = new StringBuilder();
                    message.append(HttpUtil.format("Unexpected char %#04x at %d in %s value", (int)c, index, name));
                    // For headers that HttpUtil reports as sensitive, the value is left out of the
                    // exception message so it is not exposed in logs or error reports.
                    if (!HttpUtil.isSensitiveHeader(name)) {
                        message.append(": ");
                        message.append(value);
                    }

                    String text = message.toString();
                    throw new IllegalArgumentException(text.toString());
                }
            }
        }

    }

    /**
     * Returns true only when the exact permission string appears among the permissions this
     * package requests. A null requestedPermissions array, a missing match or any exception during
     * the lookup all end in false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result;
        search: {
            try {
                scan: {
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = context.getPackageName();
                    PackageInfo packageInfo;
                    // API 33 added a getPackageInfo overload that takes a flags object, so newer
                    // releases get their flags from PackageFlags and older ones use the int
                    // overload.
                    if (Build.VERSION.SDK_INT < 33) {
                        packageInfo = packageManager.getPackageInfo(packageName, 4096);
                    } else {
                        packageInfo = packageManager.getPackageInfo(packageName, PackageFlags.permissionsFlags());
                    }

                    String[] requestedPermissions = packageInfo.requestedPermissions;
                    if (requestedPermissions == null) {
                        // Leaving the scan block falls through to the false result below. A match
                        // instead breaks out of the outer block, which skips that assignment.
                        break scan;
                    }

                    int index = 0;
                    int length = requestedPermissions.length;

                    while (index < length) {
                        if (requestedPermissions[index].equals(permission)) {
                            result = true;
                            break search;
                        }

                        ++index;
                    }
                }
            } catch (Exception exception) {
                // The exception, for example a failed package lookup, is only printed, and the
                // method still returns false.
                exception.printStackTrace();
            }

            result = false;
        }

        return result;
    }

    /**
     * Arguments alternate name, value, name, value, so an odd count is rejected. For example,
     * ("Accept", " text/html ") yields a header whose value is stored as "text/html".
     */
    public static HttpHeaders headersOf(String... varargs) {
        if (varargs.length % 2 == 0) {
            // Works on a copy so that trimming does not modify the caller's array.
            String[] namesAndValues = (String[]) varargs.clone();
            int length = namesAndValues.length;

            // This pass null-checks and trims values as well as names, so validation below sees
            // the trimmed strings.
            for(int index = 0; index < length; ++index) {
                String name = namesAndValues[index];
                if (name == null) {
                    throw new IllegalArgumentException("Headers cannot be null");
                }

                CharSequence cvsChar = (CharSequence) name;
                namesAndValues[index] = StringUtils.trim(cvsChar).toString();
            }

            // The loop below stops only when i equals last, visiting indices 0, 2, 4 and so on. It
            // checks each name at i with its value at i + 1.
            int last = TrackingTagB.lastStepElement(0, namesAndValues.length - 1, 2);
            int i = 0;
            if (0 <= last) {
                while(true) {
                    String name = namesAndValues[i];
                    String value = namesAndValues[i + 1];
                    validateHeaderName(name);
                    validateHeaderValue(value, name);
                    if (i == last) {
                        break;
                    }

                    i += 2;
                }
            }

            return new HttpHeaders(namesAndValues);
        } else {
            throw new IllegalArgumentException("Expected alternating header names and values");
        }
    }

    // Registers a handler for each WebView method channel, or clears them when no api is given.
    public static void setUpWebViewApi(Messenger binaryMessenger, WebViewApi api) {
        NullChecks.checkNotNull("binaryMessenger", binaryMessenger);
        ProxyRegistrar registrar;
        Codec codec;
        if (api != null && (registrar = api.registrar) != null) {
            codec = registrar.getCodec();
        } else {
            // The fallback codec is also used when api is null, where the channels only have their
            // handlers cleared.
            codec = new FallbackCodec(1);
        }
        MessageChannel constructorChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_defaultConstructor", codec, null,
                12);
        // Passing a null handler unregisters whatever handler was bound to this channel name
        // earlier.
        if (api != null) {
            constructorChannel.setMessageHandler(new WebViewHandler(api, 0));
        } else {
            constructorChannel.setMessageHandler(null);
        }
        MessageChannel settingsChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.settings", codec, null, 12);
        if (api != null) {
            settingsChannel.setMessageHandler(new WebViewHandler(api, 2));
        } else {
            settingsChannel.setMessageHandler(null);
        }
        MessageChannel loadDataChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadData", codec, null, 12);
        if (api != null) {
            loadDataChannel.setMessageHandler(new WebViewHandler(api, 6));
        } else {
            loadDataChannel.setMessageHandler(null);
        }
        MessageChannel loadDataWithBaseUrlChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadDataWithBaseUrl", codec, null, 12);
        if (api != null) {
            loadDataWithBaseUrlChannel.setMessageHandler(new WebViewHandler(api, 7));
        } else {
            loadDataWithBaseUrlChannel.setMessageHandler(null);
        }
        MessageChannel loadUrlChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.loadUrl", codec, null, 12);
        if (api != null) {
            loadUrlChannel.setMessageHandler(new WebViewHandler(api, 8));
        } else {
            loadUrlChannel.setMessageHandler(null);
        }
        MessageChannel postUrlChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.postUrl", codec, null, 12);
        if (api != null) {
            postUrlChannel.setMessageHandler(new WebViewHandler(api, 9));
        } else {
            postUrlChannel.setMessageHandler(null);
        }
        MessageChannel getUrlChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.getUrl", codec, null, 12);
        if (api != null) {
            getUrlChannel.setMessageHandler(new WebViewHandler(api, 10));
        } else {
            getUrlChannel.setMessageHandler(null);
        }
        MessageChannel canGoBackChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.canGoBack", codec, null, 12);
        if (api != null) {
            canGoBackChannel.setMessageHandler(new WebViewHandler(api, 12));
        } else {
            canGoBackChannel.setMessageHandler(null);
        }
        MessageChannel canGoForwardChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.canGoForward", codec, null, 12);
        if (api != null) {
            canGoForwardChannel.setMessageHandler(new WebViewHandler(api, 13));
        } else {
            canGoForwardChannel.setMessageHandler(null);
        }
        MessageChannel goBackChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.goBack", codec, null, 12);
        if (api != null) {
            goBackChannel.setMessageHandler(new WebViewHandler(api, 14));
        } else {
            goBackChannel.setMessageHandler(null);
        }
        MessageChannel goForwardChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.goForward", codec, null, 12);
        if (api != null) {
            goForwardChannel.setMessageHandler(new WebViewHandler(api, 11));
        } else {
            goForwardChannel.setMessageHandler(null);
        }
        MessageChannel reloadChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.reload", codec, null, 12);
        if (api != null) {
            reloadChannel.setMessageHandler(new WebViewHandler(api, 15));
        } else {
            reloadChannel.setMessageHandler(null);
        }
        MessageChannel clearCacheChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.clearCache", codec, null, 12);
        if (api != null) {
            clearCacheChannel.setMessageHandler(new WebViewHandler(api, 16));
        } else {
            clearCacheChannel.setMessageHandler(null);
        }
        MessageChannel evaluateJavascriptChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.evaluateJavascript", codec, null, 12);
        if (api != null) {
            evaluateJavascriptChannel.setMessageHandler(new WebViewHandler(api, 17));
        } else {
            evaluateJavascriptChannel.setMessageHandler(null);
        }
        MessageChannel getTitleChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.getTitle", codec, null, 12);
        if (api != null) {
            getTitleChannel.setMessageHandler(new WebViewHandler(api, 18));
        } else {
            getTitleChannel.setMessageHandler(null);
        }
        MessageChannel debuggingChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebContentsDebuggingEnabled", codec,
                null, 12);
        if (api != null) {
            debuggingChannel.setMessageHandler(new WebViewHandler(api, 19));
        } else {
            debuggingChannel.setMessageHandler(null);
        }
        MessageChannel webViewClientChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebViewClient", codec, null, 12);
        if (api != null) {
            webViewClientChannel.setMessageHandler(new WebViewHandler(api, 20));
        } else {
            webViewClientChannel.setMessageHandler(null);
        }
        MessageChannel addJsChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.addJavaScriptChannel", codec, null, 12);
        if (api != null) {
            addJsChannel.setMessageHandler(new WebViewHandler(api, 21));
        } else {
            addJsChannel.setMessageHandler(null);
        }
        MessageChannel removeJsChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.removeJavaScriptChannel", codec, null,
                12);
        if (api != null) {
            removeJsChannel.setMessageHandler(new WebViewHandler(api, 22));
        } else {
            removeJsChannel.setMessageHandler(null);
        }
        MessageChannel downloadListenerChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setDownloadListener", codec, null, 12);
        if (api != null) {
            downloadListenerChannel.setMessageHandler(new WebViewHandler(api, 1));
        } else {
            downloadListenerChannel.setMessageHandler(null);
        }
        MessageChannel webChromeClientChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setWebChromeClient", codec, null, 12);
        if (api != null) {
            webChromeClientChannel.setMessageHandler(new WebViewHandler(api, 3));
        } else {
            webChromeClientChannel.setMessageHandler(null);
        }
        MessageChannel backgroundColorChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.setBackgroundColor", codec, null, 12);
        if (api != null) {
            backgroundColorChannel.setMessageHandler(new WebViewHandler(api, 4));
        } else {
            backgroundColorChannel.setMessageHandler(null);
        }
        MessageChannel destroyChannel = new MessageChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebView.destroy", codec, null, 12);
        if (api != null) {
            destroyChannel.setMessageHandler(new WebViewHandler(api, 5));
        } else {
            destroyChannel.setMessageHandler(null);
        }
    }

    // Maps a zero-based ordinal to its one-based value, falling back to 1.
    public static int fromOrdinal(int ordinal) {
        int[] values = {1, 2, 3};
        for (int index = 0; index < 3; index++) {
            int value = values[index];
            int candidate = value - 1;
            if (value == 0) {
                throw null;
            }
            if (candidate == ordinal) {
                return value;
            }
        }
        return 1;
    }

    public abstract Typeface createFromFontInfo(Context context, FontInfo[] fonts, int style);

    public abstract Typeface createFromResourcesFamily(Context context, FontFamilyEntry family, Resources resources, int style);

    /**
     * Returns null when no temporary file is available, when the copy fails, or when typeface
     * creation throws a RuntimeException.
     */
    public Typeface createFromResources(Context context, Resources resources, int id, String path, int style) {
        File file = TrackingTagB.getTempFile(context);
        if (file == null) {
            return null;
        } else {
            Typeface typeface = null;

            try {
                // The typeface is built only after a successful copy. A failed copy leaves
                // typeface null, and that null is returned.
                if (TrackingTagB.copyToFile(file, resources, id)) {
                    typeface = Typeface.createFromFile(file.getPath());
                }
            } catch (RuntimeException exception) {
                return null;
            } finally {
                // The temporary file is deleted on every path, including the early return from the
                // catch, so no copies are left behind.
                file.delete();
            }

            return typeface;
        }
    }

    /**
     * The base class reports no family or style name and returns null from both getters.
     */
    public String getFamilyName() {
        return null;
    }

    public String getStyleName() {
        return null;
    }

    public abstract void onError(Throwable throwable);

    public abstract void onRequestResult(MessageChannel channel);

    // Lower score means a closer match in weight and italic style.
    public FontInfo findBestFont(FontInfo[] fonts, int baseStyle) {
        int weight;
        if ((baseStyle & 1) == 0) {
            weight = 400;
        } else {
            weight = 700;
        }

        boolean italic;
        if ((baseStyle & 2) != 0) {
            italic = true;
        } else {
            italic = false;
        }

        int bestScore = Integer.MAX_VALUE;
        FontInfo best = null;

        for(FontInfo font : fonts) {
            int score;
            if (font.italic == italic) {
                score = 0;
            } else {
                score = 1;
            }

            score = Math.abs(font.weight - weight) * 2 + score;
            if (best == null || bestScore > score) {
                bestScore = score;
                best = font;
            }
        }

        return best;
    }
}
