// Stand-in for DSBridge's X5 DWebView: the page calls the kept objects'
// @JavascriptInterface methods through "_dsbridge", and the app calls the page's handlers.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Unlike DSBridge, page calls reach only synchronous methods taking one Object, and callHandler
 * passes evaluateJavascript's raw result instead of matching replies by callback id.
 */
public class DWebView extends WebView {

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) throws Exception {
                int dot = methodName.lastIndexOf('.');
                Object target = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
                if (target != null) {
                    try {
                        Method method = target.getClass().getMethod(methodName.substring(dot + 1), Object.class);
                        if (method.isAnnotationPresent(JavascriptInterface.class)) {
                            Object data = method.invoke(target, new JSONObject(argStr).opt("data"));
                            return new JSONObject().put("code", 0).put("data", data).toString();
                        }
                    } catch (NoSuchMethodException ignored) {
                    }
                }
                return new JSONObject().put("code", -1).put("data", "no such method: " + methodName).toString();
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args, OnReturnValue handler) {
        String message = "{\"method\":" + JSONObject.quote(method) + ",\"data\":" + new JSONArray(Arrays.asList(args)) + "}";
        evaluateJavascript("window._handleMessageFromNative(" + message + ")", handler::onValue);
    }
}
