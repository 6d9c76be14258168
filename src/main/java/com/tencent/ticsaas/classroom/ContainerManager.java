/*
 * Embeds a web course-ware page in a WebView and connects it to the class's IM channels. init()
 * must run first: it captures config, builds the view, loads the page URL and arms a 5 s fallback.
 * initContainer() then runs once, triggered by the page's onPageFinished signal or by that
 * fallback, and calls window.initApp every 200 ms until the page answers onInitFinished.
 * onMessageReceived routes incoming IM data either into page scripts through evaluateJs or, for
 * class control and video layout, to the OnContainerEventListener. Requests from the page arrive
 * on the ContainerJsCallBack bridge and go out as IM messages. The bridge thread writes the three
 * volatile flags, and the main thread reads them.
 */
package com.tencent.ticsaas.classroom;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.common.report.ReporterHandler;
import com.tencent.ticsaas.core.Business;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.im.IMManager;
import com.tencent.ticsaas.core.im.TIMFileCacheManager;
import com.tencent.ticsaas.core.interact.AllOnOffAction;
import com.tencent.ticsaas.core.interact.BaseAction;
import com.tencent.ticsaas.core.interact.CancelQuestionAction;
import com.tencent.ticsaas.core.interact.ChangeMemberPermissionAction;
import com.tencent.ticsaas.core.interact.ControlAction;
import com.tencent.ticsaas.core.interact.ControlRightsAction;
import com.tencent.ticsaas.core.interact.ControlWithIdAction;
import com.tencent.ticsaas.core.interact.HideCheckInAction;
import com.tencent.ticsaas.core.interact.LayoutControlAction;
import com.tencent.ticsaas.core.interact.ShowCheckInAction;
import com.tencent.ticsaas.core.interact.ShowQuestionAction;
import com.tencent.ticsaas.core.interact.TimeoutQuestionAction;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.widget.courseware.CourseWareView;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ContainerManager {
    private final String TAG = ContainerManager.class.getSimpleName();
    /**
     * JSON text spliced verbatim as the argument of window.initApp, so it must be a valid script
     * expression; an empty value makes initContainer log and return.
     */
    private String initParams;

    /**
     * Set once initContainer has run, so the later of its two callers (page-finished signal or 5 s
     * fallback) returns early.
     */
    private volatile boolean containerInit = false;

    /**
     * Set by the page's onInitFinished message; it stops the 200 ms initComponent retry loop.
     */
    private volatile boolean containerAppInit = false;

    /**
     * Set when the page reports onPageFinished, so the 5 s fallback stands down.
     */
    private volatile boolean pageFinish = false;

    private IMManager imManager;
    private TIMFileCacheManager timFileCacheManager;
    private CourseWareView courseWareView;
    private Config config;

    /**
     * Resets both init flags so a new session repeats the page handshake; config is read before
     * initCourseWareView because initUrl builds the page address from it.
     */
    public void init(String initParams) {
        containerInit = false;
        containerAppInit = false;
        this.initParams = initParams;
        this.config = ClassroomManager.getInstance().getConfig();
        initCourseWareView(initUrl());
        timFileCacheManager = new TIMFileCacheManager(SaaSInitProvider.context);
        imManager = ClassroomManager.getInstance().getIMManager();
    }

    public void initContainer() {
        if (containerInit) {
            Log.i(TAG, "initContainer containerInit: " + containerInit);
            return;
        }
        if (TextUtils.isEmpty(initParams)) {
            Logger.e(TAG, "initContainer: invalid params");
            return;
        }
        // onInit fires before any initApp script, since those are first sent 200 ms after this
        // call.
        if (containerEventListener != null) {
            containerEventListener.onInit();
        } else {
            Logger.e(TAG, "initContainer: containerEventListener is null");
        }
        initComponent();
        // The flag is set once the retry loop has only been scheduled; the first initApp call
        // happens 200 ms later.
        containerInit = true;
        boolean isDrawable = ClassSetting.getInstance().isDrawable();
        // Reports whether this user may draw, the same setting that picks master or not_master in
        // initComponent.
        ClassroomManager.getInstance().reportEvent(isDrawable ? "enable_draw" : "disable_draw");
    }

    private void initComponent() {
        Log.i(TAG, "doubleCheckComponentInit");
        // Deferred 200 ms on the main thread, and repeated until the page reports onInitFinished
        // or uninit() has dropped the page.
        ClassroomManager.getInstance().runOnMainThread(() -> {
            if (!containerAppInit && courseWareView != null) {
                // Each retry sends initApp and setRole again, so the page may receive them several
                // times before it answers onInitFinished.
                evaluateJs("window.initApp(" + initParams + ")");
                //初始化学生还是老师
                evaluateJs(ClassSetting.getInstance().isDrawable() ? "window.app.setRole('master')" : "window.app.setRole('not_master')");
                initComponent();
            }
        }, 200);

    }

    public void uninit() {
        // Nulling courseWareView makes later evaluateJs calls log and return, and ends the
        // initComponent retry loop on its next tick.
        ClassroomManager.getInstance().getConfig().reset();
        if (courseWareView != null) {
            courseWareView.destroy();
            courseWareView = null;
        }
    }

    private String initUrl() {
        // Live classes load a player page with the class's live URL appended; every other class
        // type loads the component page with ids and credentials as path segments.
        String classType = config.getClassType();
        if (classType.equals("live")) {
            return Business.LIVE_PLAYER_URL + config.getClassInfo().getLiveUrl();
        } else {
            long classId = config.getClassId();
            int sdkAppId = config.getSdkAppId();
            String userId = config.getUserId();
            String userSig = config.getUserSig();
            String token = config.getToken();
            // For example, sdkAppId 1400, classId 42 and userId u1 give base +
            // "1400/42/u1/<sig>/<token>"; sdkAppId comes first in the path even though classId is
            // read first.
            return String.format(Locale.getDefault(), "%s%d/%d/%s/%s/%s", Business.COURSE_WARE_COMPONENT_URL, sdkAppId, classId, userId, userSig, token);
        }
    }

    /**
     * The logged URL is cut after its second-to-last slash. For base/1400/42/u1/S/T, the inner
     * lastIndexOf finds the slash before T and the outer one the slash before S, so
     * base/1400/42/u1/ is logged; with one slash or none the logged text is empty.
     */
    private void initCourseWareView(String url) {
        // An existing view is reused and only its page cleared, so getCourseWareView keeps
        // returning the same View object across re-inits.
        if (courseWareView == null) {
            courseWareView = new CourseWareView(SaaSInitProvider.context);
        } else {
            if (courseWareView.getWebView() != null) {
                courseWareView.getWebView().clearView();
            }
        }
        // 组件页地址末两段为 userSig 和 token，不写入日志
        Logger.report(TAG, "initCourseWareView: " + url.substring(0, url.lastIndexOf('/', url.lastIndexOf('/') - 1) + 1));
        courseWareView.setBackgroundColor(ContextCompat.getColor(SaaSInitProvider.context, R.color.video_container_background_color));
        // Exposes ContainerJsCallBack to page scripts as window.container; it is registered before
        // loadUrl because Android applies added interfaces on the next page load.
        courseWareView.getWebView().addJavascriptInterface(new ContainerJsCallBack(), "container");
        courseWareView.getWebView().loadUrl(url);
        // Arms the fallback for pages that never send onPageFinished.
        delayInitContainer();
    }

    private void delayInitContainer() {
        // After 5000 ms without onPageFinished, reports container_init with code -1 and
        // initialises anyway; if the signal then arrives late, initContainer's own flag stops a
        // second run.
        ClassroomManager.getInstance().runOnMainThread(() -> {
            if (pageFinish) {
                return;
            }

            Logger.i(TAG, "delayInitContainer: not get onPageFinished callback in 5s.");
            ReporterHandler.getInstance().reportEvent("container_init", -1, "delayInitContainer: not get onPageFinished callback in 5s.");
            initContainer();
        }, 5000);
    }

    private OnContainerEventListener containerEventListener;

    public void setContainerEventListener(OnContainerEventListener containerEventListener) {
        this.containerEventListener = containerEventListener;
    }

    public View getCourseWareView() {
        return courseWareView;
    }

    /**
     * Matched case-sensitively, so Ctrl and CTRL reach different handlers; the control tags must
     * carry custom elements because the cast is unchecked.
     */
    public void onMessageReceived(String groupId, TIMElem elem) {
        switch (groupId) {
            case "BOARD":
                handleBoardMessage(elem);
                break;
            case "CONTAINER":
            case "Ctrl":
                handleCtrlMessage(((TIMCustomElem) elem).getData());
                break;
            case "CTRL":
                handleClassCtrlMessage(((TIMCustomElem) elem).getData());
                break;
            default:
                break;
        }
    }

    /**
     * 处理IM白板消息
     *
     * @param elem 消息体
     */
    private void handleBoardMessage(TIMElem elem) {
        // Board data arrives inline as a custom element, or as a File element that is fetched and
        // then takes the same path.
        switch (elem.getType()) {
            case Custom:
                handleCustomElemMessage(((TIMCustomElem) elem).getData());
                break;
            case File:
                handleFileElemMessage((TIMFileElem) elem);
                break;
            default:
                Logger.i(TAG, "handleWhiteboardMessage: default type:" + elem.getType());
                break;
        }
    }

    /**
     * 处理IM控制消息
     *
     * @param data UTF-8编码的JSON消息数据
     */
    private void handleCtrlMessage(byte[] data) {
        try {
            String message = new String(data, StandardCharsets.UTF_8);
            Logger.i(TAG, "handleCtrlMessage: " + message);
            try {
                //解析成JSONObject
                JSONObject jsonObject = new JSONObject(message);
                // CustomDataInfo stops at the first missing key without throwing, so type or
                // action may be null; the constant-first equals calls below keep that from
                // throwing.
                CustomDataInfo customDataInfo = new CustomDataInfo();
                customDataInfo.initFromJson(jsonObject);
                // Layout updates go only to the listener and return early, so the page never sees
                // them.
                if ("videoCtn".equals(customDataInfo.getType()) && "updateStyle".equals(customDataInfo.getAction())) {
                    handleVideoCtrl(customDataInfo);
                    return;
                }

                // createNode hands its title to the listener and still falls through to the page.
                if ("videoCtn".equals(customDataInfo.getType()) && "createNode".equals(customDataInfo.getAction())) {
                    if (containerEventListener != null) {
                        containerEventListener.onVideoTitle(customDataInfo.getTitle());
                    }
                }
                // The page gets the JSON re-serialised by JSONObject rather than the raw text, so
                // the spliced argument is a well-formed object literal.
                evaluateJs("window.notify(" + jsonObject.toString() + ")");
            } catch (JSONException e) {
                Logger.e(TAG, "handleCtrlMessage: ", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "handleCustomElemMessage exception happened:", e);
        }
    }

    /**
     * 处理IM课堂控制消息
     *
     * @param data UTF-8编码的JSON消息数据
     */
    private void handleClassCtrlMessage(byte[] data) {
        try {
            String message = new String(data, StandardCharsets.UTF_8);
            Logger.i(TAG, "handleClassCtrlMessage: " + message);
            JSONObject jsonObject = new JSONObject(message);
            // Requires a data object holding an action string; if either is missing, the
            // JSONException below ends handling.
            String action = jsonObject.getJSONObject("data").getString("action");
            BaseAction baseAction = null;
            // Maps each action string to the action class that parses it; several strings share
            // one class.
            switch (action) {
                case "join":
                case "exit":
                case "class_begin":
                case "class_end":
                case "refresh_member_info":
                case "unmutemsg_all":
                case "mutemsg_all":
                    baseAction = new ControlAction();
                    break;
                case "hand_up":
                case "hand_down":
                case "unmutemsg":
                case "mutemsg":
                case "kickoff":
                case "good":
                case "invite_upstage":
                case "refuse_upstage":
                    baseAction = new ControlWithIdAction();
                    break;
                case "on":
                case "off":
                    baseAction = new ControlRightsAction();
                    break;
                case "on_all":
                case "off_all":
                    baseAction = new AllOnOffAction();
                    break;
                case "show_check_in":
                    baseAction = new ShowCheckInAction();
                    break;
                case "hide_check_in":
                    baseAction = new HideCheckInAction();
                    break;
                case "show_question":
                    baseAction = new ShowQuestionAction();
                    break;
                case "cancel_question":
                    baseAction = new CancelQuestionAction();
                    break;
                case "timeout_question":
                    baseAction = new TimeoutQuestionAction();
                    break;
                case "change_member_permission":
                    baseAction = new ChangeMemberPermissionAction();
                    break;
                case "layout_control":
                    baseAction = new LayoutControlAction();
                    break;
                default:
                    Logger.e(TAG, "handleClassCtrlMessage: not support action: " + jsonObject.toString());
                    break;
            }
            // Unknown actions are logged twice, in default and here, and dropped.
            if (baseAction == null) {
                Logger.e(TAG, "handleClassCtrlMessage: not support action");
                return;
            }
            // The whole message, not only its data object, is handed to the action to parse.
            baseAction.initFromJsonObject(jsonObject);
            // Without a listener the parsed action is discarded.
            if (containerEventListener != null) {
                containerEventListener.onInteractAction(baseAction);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "handleClassCtrlMessage error happened: ", e);
        }
    }

    private void handleVideoCtrl(CustomDataInfo customDataInfo) {
        if (containerEventListener != null) {
            containerEventListener.onVideoViewPositionChanged(customDataInfo.getLeft(), customDataInfo.getTop(), customDataInfo.getWidth(), customDataInfo.getHeight());
        }
    }

    /**
     * 处理IM消息数据
     *
     * @param buf UTF-8编码的白板数据
     */
    private void handleCustomElemMessage(byte[] buf) {
        try {
            String boardData = new String(buf, StandardCharsets.UTF_8);
            // Board data is validated and re-serialised before it is spliced into the script, so
            // only a JSON object or array reaches addBoardData. For example, {"a":1} becomes
            // window.addBoardData({"a":1}), while a bare string, number, null or empty input
            // throws and is logged by the catch below.
            evaluateJs("window.addBoardData(" + toJsonLiteral(boardData) + ")");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "handleCustomElemMessage exception happened:", e);
        }
    }

    /**
     * Reads only the first JSON value and checks for nothing after it: for {"a":1} followed by
     * other text, the emitted text is {"a":1} and the rest is dropped.
     */
    private static String toJsonLiteral(String json) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        throw new JSONException("unexpected JSON value");
    }

    /**
     * IM文件消息处理
     *
     * @param fileElem TIMFileElem
     */
    private void handleFileElemMessage(TIMFileElem fileElem) {
        if (fileElem == null) {
            Logger.e(TAG, "IMChannel: invalid TIMFileElem.");
            return;
        }
        String path = fileElem.getFileName();
        if (!TextUtils.isEmpty(path)) {
            // The last path segment is the cache key, e.g. a/b/board_1.json becomes board_1.json.
            String[] split = path.split("/");
            String fileName = split[split.length - 1];
            Logger.i(TAG, "IMChannel: handleFileElemMessage sender: file:" + fileName);
            // A cached file is read synchronously; otherwise it is downloaded into the cache
            // first, so later messages naming the same file skip the download.
            if (timFileCacheManager.isFileExist(fileName)) {
                byte[] buf = timFileCacheManager.readFromFile(fileName);
                handleCustomElemMessage(buf);
            } else {
                String cacheFileName = timFileCacheManager.getCachePathByFileName(fileName);
                fileElem.getToFile(cacheFileName, null, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        Logger.e(TAG, "onError: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        // Runs when the download completes; on error the board data is only logged
                        // and never reaches the page.
                        byte[] buf = timFileCacheManager.readFromFile(fileName);
                        handleCustomElemMessage(buf);
                    }
                });
            }
        }
    }


    /**
     * Callable from any thread: the script runs inside a post() to the view's UI thread, as
     * WebView calls require.
     */
    public void evaluateJs(String js, ValueCallback<String> callback) {
        if (courseWareView == null) {
            Logger.i(TAG, "evaluateJs error: courseWareView == null:::" + js);
            return;
        }
        // loadUrl needs the javascript: scheme; for evaluateJavascript the same prefix parses as a
        // statement label and changes nothing.
        String script = "javascript:" + js;
        Logger.i(TAG, "evaluateJs: " + script);
        courseWareView.post(() -> {
            // Checked again because uninit may null the view between post() and this runnable.
            if (courseWareView == null) {
                Logger.i(TAG, "evaluateJs error: courseWareView is null:::" + js);
                return;
            }
            // evaluateJavascript exists only from KitKat on; older systems run the script via
            // loadUrl, and the callback is never called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                courseWareView.getWebView().evaluateJavascript(script, callback);
            } else {
                Logger.i(TAG, "android sdk is too old, use loadUrl");
                courseWareView.getWebView().loadUrl(script);
            }
        });
    }

    public void evaluateJs(String js) {
        evaluateJs(js, null);
    }

    private void handleComponentMessage(byte[] msg, String cmd, Callback callback) {
        // Component traffic goes to the command group, with cmd passed as the extension tag:
        // TXWhiteBoardExt for board data, CONTAINER for container data.
        String groupId = config.getCmdGroupId();
        imManager.sendMessageWithExt(groupId, msg, cmd, callback);
    }

    private void handleChatMessage(String message) {
        // A banned user gets a toast, and nothing is sent or echoed.
        if (ClassSetting.getInstance().isBanned()) {
            Toast.makeText(SaaSInitProvider.context, R.string.action_banned_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The text "null" counts as empty, as does a missing data field, which arrives here as an
        // empty string from optString.
        if (TextUtils.isEmpty(message) || "null".equals(message)) {
            Logger.i(TAG, "handleChatMessage: message is empty");
            return;
        }
        String groupId = config.getChatGroupId();
        imManager.sendTextMessage(groupId, TIMConversationType.Group, message, new Callback<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                Logger.i(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "onError: " + errMsg);
            }
        });
        // The local echo to the page happens at once, before and regardless of the send result.
        postMessage(config.getUserId(), config.getNickName(), message, System.currentTimeMillis(), true);
    }


    private void sendGroupMessage(String groupId, TIMMessage timmsg) {
        imManager.sendMessage(groupId, TIMConversationType.Group, timmsg, new Callback<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                Logger.i(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(TAG, "onError: " + errMsg);
            }
        });
    }

    /**
     * Builds the chat entry with JSONObject so that quotes or backslashes in the text are escaped
     * before it is spliced into the clientUpdateIMmsg call.
     */
    public void postMessage(String userId, String nickname, String text, long time, boolean isFromMe) {
        try {
            JSONObject result = new JSONObject();
            result.put("send", userId);
            result.put("sendNick", nickname);
            result.put("content", text);
            result.put("time", System.currentTimeMillis() / 1000);
            result.put("isSend", isFromMe);
            evaluateJs("window.clientUpdateIMmsg(" + result.toString() + ")");
        } catch (JSONException e) {
            Logger.e(TAG, "postMessage: ", e);
        }
    }

    /**
     * Exposed to the page as window.container. WebView calls these methods on a background thread,
     * which is why the flags they set are volatile and page scripts go through evaluateJs.
     */
    public class ContainerJsCallBack {
        @JavascriptInterface
        public void sendChannel(String msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // type is required, and a missing one throws to the catch; data is optional and
                // defaults to an empty string.
                String type = jsonObject.getString("type");
                String data = jsonObject.optString("data");
                // One logging callback serves every outgoing message, so send failures are not
                // reported back to the page.
                Callback callback = new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        Logger.i(TAG, "sendChannel::onSuccess, type: " + type);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.i(TAG, "sendChannel onError: " + "errCode: " + errCode + ", errMsg: " + errMsg);
                    }
                };
                switch (type) {
                    case "BOARD":
                        // getBytes uses the default charset, which is UTF-8 on Android, matching
                        // the UTF-8 decoding of incoming messages.
                        handleComponentMessage(data.getBytes(), "TXWhiteBoardExt", callback);
                        break;
                    case "CONTAINER":
                        Logger.i(TAG, "sendChannel type: " + type);
                        handleComponentMessage(data.getBytes(), type, callback);
                        break;
                    case "CHAT":
                        handleChatMessage(data);
                        break;
                    case "onPageFinished":
                        Logger.i(TAG, "onPageFinished");
                        // pageFinish is set before initContainer so the 5 s fallback stands down.
                        pageFinish = true;
                        ReporterHandler.getInstance().reportEvent("container_init", 0);
                        initContainer();
                        break;
                    case "onInitFinished":
                        // Ends the initComponent retry loop at its next tick.
                        containerAppInit = true;
                        Logger.i(TAG, "onInitFinished");
                        break;
                    default:
                        Log.i(TAG, "sendChannel: type " + type);
                        break;
                }
            } catch (JSONException e) {
                Logger.e(TAG, "sendChannel: ", e);
            }
        }

        @JavascriptInterface
        public void showMessageBox(String message) {
            // The message text is passed on unparsed.
            if (containerEventListener != null) {
                containerEventListener.onShowMessageBox(message);
            }
        }

        @JavascriptInterface
        public void showNativeView(String message) {
            Logger.i(TAG, "showNativeView: " + message);
            try {
                JSONObject jsonObject = new JSONObject(message);
                String type = jsonObject.getString("type");
                // Both keys are required; if either is missing, the listener is not called.
                boolean isShow = jsonObject.getBoolean("isShow");
                if (containerEventListener != null)
                    containerEventListener.onShowNativeView(type, isShow);
            } catch (JSONException e) {
                Logger.e(TAG, "showNativeView: ", e);
            }
        }
    }

    /**
     * Callbacks run on the thread that triggered them: showNativeView and showMessageBox come from
     * the bridge thread, and onInit from the bridge or the main thread depending on which signal
     * came first.
     */
    public interface OnContainerEventListener {
        void onVideoViewPositionChanged(double left, double top, double width, double height);

        void onShowNativeView(String type, boolean isShow);

        void onShowMessageBox(String message);

        void onVideoTitle(String title);

        void onInit();

        void onInteractAction(BaseAction action);
    }
}
