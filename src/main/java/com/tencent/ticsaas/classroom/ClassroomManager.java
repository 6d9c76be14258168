/*
 * Acts as a single process-wide object that creates the classroom's helper managers in init(),
 * enters the video room and the chat and command IM groups on join, and tears both down on exit.
 * IM messages arrive through the listener registered in initTrtc(). They are filtered by the tag
 * in their offline push settings and by conversation, then go to the container manager for board,
 * container and control commands, to the chat observable for text, or to a group quit when the
 * user is kicked. Member and user lookups share two in-memory maps, which are cleared on each
 * join, on quit, and before a full member reload. Most methods read managers assigned in init(),
 * so init() must run first, and message routing does nothing until joinClassroom() has stored a
 * class option.
 */
package com.tencent.ticsaas.classroom;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.Constants;
import com.tencent.ticsaas.common.bitmap.BitmapLoader;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.callback.CallbackHandler;
import com.tencent.ticsaas.common.http.HttpHandler;
import com.tencent.ticsaas.common.log.LogWriter;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.common.report.ReporterHandler;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.SaaSInitProvider;
import com.tencent.ticsaas.core.classroom.ClassManager;
import com.tencent.ticsaas.core.coursesware.CoursewareManager;
import com.tencent.ticsaas.core.coursesware.protocol.ListCourseWareResponse;
import com.tencent.ticsaas.core.hearbeat.HeartbeatManager;
import com.tencent.ticsaas.core.im.IMManager;
import com.tencent.ticsaas.core.institution.AgencyManager;
import com.tencent.ticsaas.core.interact.BaseAction;
import com.tencent.ticsaas.core.interact.ControlAction;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.core.member.MemberManager;
import com.tencent.ticsaas.core.member.protocol.QueryMemberListResponse;
import com.tencent.ticsaas.core.question.QuestionManager;
import com.tencent.ticsaas.core.report.ReportManager;
import com.tencent.ticsaas.core.report.protocol.EventReportRequest;
import com.tencent.ticsaas.core.settings.ClassSetting;
import com.tencent.ticsaas.core.tclass.TClassManager;
import com.tencent.ticsaas.core.trtc.LiveVideoManager;
import com.tencent.ticsaas.core.trtc.LivingVideoView;
import com.tencent.ticsaas.core.update.VersionManager;
import com.tencent.ticsaas.core.user.BaseUserInfo;
import com.tencent.ticsaas.core.user.UserManager;
import com.tencent.ticsaas.core.user.protocol.QueryUserInfoResponse;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.observer.CourseWareInfoChangedObservable;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂管理器，用于初始化、加入和退出课堂，主要职责包括：
 * 1. 提供用户登录、加入和退出课堂
 * 2. 处理IM命令消息
 * 3. 作为其它管理器和配置信息的代理，简化外部调用
 * 4. 提供一些共通接口，比如上报埋点，设置视频渲染的View
 */
public class ClassroomManager {

    /**
     * Used only as the monitor for the double-checked creation in getInstance(); a one-byte array
     * is just an object to lock on.
     */
    private static final byte[] SYNC = new byte[1];
    /**
     * Volatile, so a thread that sees a non-null reference outside the lock also sees a fully
     * constructed instance.
     */
    private static volatile ClassroomManager INSTANCE;
    private static final String TAG = "ClassroomManager";

            /**
             * Becomes true at the end of init() and false in unInit(). exitClassroom() and unInit()
             * check it before touching the managers that init() creates.
             */
            private volatile boolean init = false;

    /**
     * Member cache keyed by user id, filled page by page in handleQueryMemberList() and cleared by
     * joinClassroom(), queryMemberList() and onClassroomQuited(); a later entry with the same id
     * replaces an earlier one.
     */
    private Map<String, MemberInfo> memberInfoMap = new HashMap<>(32);

    /**
     * User info cache keyed by the queried id; only queryUserInfo() adds entries, and
     * getUserInfo() and getUserNickname() read it before going to the network.
     */
    private Map<String, BaseUserInfo> userInfoMap = new HashMap<>(32);

    // 业务组件
    private IMManager imManager;
    private LiveVideoManager liveVideoManager;
    private UserManager userManager;
    private ClassManager classManager;
    private MemberManager memberManager;
    private ReportManager reportManager;
    private HeartbeatManager heartbeatManager;
    private AgencyManager agencyManager;
    private ContainerManager containerManager;
    private VersionManager versionManager;
    private QuestionManager questionManager;
    private CoursewareManager coursewareManager;
    private BitmapLoader bitmapLoader;
    private TClassManager tClassManager;
    /**
     * Posts to the thread started in init(), or to one started lazily by runOnWorkerThread() if
     * that is called first.
     */
    private Handler workerHandler;
    /**
     * Handler on the main looper; assigned in init() or lazily by runOnMainThread().
     */
    private Handler mainHandler;

    // 业务相关信息
    private Config config;
            /**
             * Set by joinClassroom() and read by message routing, kick handling and quitIMGroup();
             * while it is null, handleNewMessages() drops every batch.
             */
            private ClassOption classOption;

    private ClassroomManager(){
        // Config is created here rather than in init(), so getConfig() returns a usable object
        // even before init() has run.
        config = new Config<>(0, 0);
    }

    /**
     * Double-checked locking: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing threads from each creating an instance.
     */
    public static ClassroomManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SYNC) {
                if (INSTANCE == null) {
                    INSTANCE = new ClassroomManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Global services (the QbSdk web environment, reporter, log writer, HTTP) are started first,
     * then every manager is built fresh, then a worker thread; a second call replaces all managers
     * and starts another thread.
     */
    public void init() {
        QbSdk.initX5Environment(SaaSInitProvider.context, null);
        ReporterHandler.getInstance().init();
        LogWriter.init(SaaSInitProvider.context);
        HttpHandler.getInstance().init(SaaSInitProvider.context);
        imManager = new IMManager(SaaSInitProvider.context);
        liveVideoManager = LiveVideoManager.getInstance();
        userManager = new UserManager();
        classManager = new ClassManager();
        memberManager = new MemberManager();
        coursewareManager = new CoursewareManager();
        reportManager = new ReportManager();
        heartbeatManager = new HeartbeatManager();
        agencyManager = new AgencyManager();
        containerManager = new ContainerManager();
        versionManager = new VersionManager();
        questionManager = new QuestionManager();
        bitmapLoader = new BitmapLoader();
        tClassManager = new TClassManager();
        HandlerThread handlerThread = new HandlerThread("ClassroomManagerThread");
        handlerThread.start();
        // The worker handler is bound to the new thread's looper, so runnables posted through
        // runOnWorkerThread() run off the main thread.
        workerHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());

        Logger.i(TAG, "[init] ticsaas core version: 1.2.1.6_classroom.4");
        init = true;

        // The "init" event is reported only after the flag is set, so it runs once every manager
        // exists.
        ReporterHandler.getInstance().reportEvent("init", 0);
    }

    /**
     * Needs init() first, because imManager and liveVideoManager are assigned there; it registers
     * handleNewMessages() as the IM listener, so no message is routed before this call.
     */
    public void initTrtc(Context context, int sdkAppId) {
        Logger.i(TAG, "initTrtc: " + sdkAppId);
        imManager.init(SaaSInitProvider.context, sdkAppId, "123", (list) -> handleNewMessages(list));
        liveVideoManager.init(context);
    }

    public void unInit() {
        if (!init) {
            return;
        }
        // Releases the bitmap loader and reporter, then stops the worker looper; the flag is
        // cleared last, so exitClassroom() refuses to run afterwards.
        bitmapLoader.release();

        ReporterHandler.getInstance().uninit();
        if (workerHandler.getLooper() != null) {
            // quitSafely() still runs messages that are already due and discards delayed ones
            // whose time has not come.
            workerHandler.getLooper().quitSafely();
        }
        init = false;
    }

    /**
     * Returns false only when no class has been joined, and true after the whole batch has been
     * walked. The tag read from each message's offline push ext decides the path: untagged system
     * messages go to kick handling, and other untagged messages go straight to handleMessage().
     * Tagged group messages must come from the cmd group, and then only the five listed tags are
     * routed; any other tag is dropped. Example: a group message tagged "CTRL" that arrives from
     * the chat group is skipped at the cmd-group check.
     */
    private boolean handleNewMessages(List<TIMMessage> msgs) {
        if (this.classOption == null) {
            Logger.e(TAG, "ClassroomManager: handleNewMessages: not in class now.");
            return false;
        }
        Log.i(TAG, "handleNewMessages: ");
        for (TIMMessage msg : msgs) {
            String desc = "";
            // Without push settings, desc stays empty and the message takes the untagged path.
            if (msg.getOfflinePushSettings() != null) {
                desc = new String(msg.getOfflinePushSettings().getExt());
            }
            TIMConversationType conversationType = msg.getConversation().getType();
            String conversationId = msg.getConversation().getPeer();

            if (TextUtils.isEmpty(desc)) {
                if (conversationType == TIMConversationType.System) {
                    handleGroupSystemMessage(msg);
                } else {
                    handleMessage(msg);
                }
                continue;
            } else {
                if (conversationType == TIMConversationType.Group) {
                    String cmdGroupId = this.classOption.getCmdGroupId();
                    // Only group messages face this check, so a tagged C2C message still reaches
                    // the tag switch below.
                    if (TextUtils.isEmpty(conversationId) || !conversationId.equals(cmdGroupId)) {
                        continue;
                    }
                }
            }

            // Both whiteboard spellings and both control spellings are accepted here;
            // handleCustomElem() later folds "TXWhiteBoardExt" into "BOARD".
            switch (desc) {
                case "BOARD":
                case "TXWhiteBoardExt":
                case "CTRL":
                case "Ctrl":
                case "CONTAINER":
                    handleMessage(msg);
                    break;
            }
        }
        return true;
    }

    /**
     * 将消息分发给各自的管理类
     *
     * @param msg 消息
     */
    private void handleMessage(TIMMessage msg) {
        String sender = msg.getSender();
        String conversationId = msg.getConversation().getPeer();
        // Any C2C message counts as chat whatever its peer; a group message is compared by peer id
        // with the chat group first and then with the cmd group, and a message from any other
        // group is dropped.
        if (msg.getConversation().getType() == TIMConversationType.C2C || this.classOption.getChatGroupId().equals(conversationId)) {
            handleChatMessage(msg);
        } else if (this.classOption.getCmdGroupId().equals(conversationId)) {
            // Every element of a cmd group message is dispatched in order, so one message can
            // carry several commands.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                handleElem(sender, conversationId, elem, msg);
            }
        } else {
            Logger.i(TAG, "handleMessage: not current class message, just ignore");
        }
    }

    /**
     * Custom elements are dispatched, and file elements of board messages; all other element types
     * in the cmd group are ignored.
     */
    private void handleElem(String sender, String conversationId, TIMElem elem, TIMMessage msg) {
        switch (elem.getType()) {
            case Custom:
                TIMCustomElem customElem = (TIMCustomElem) elem;
                // Here the routing tag is the custom element's own ext, decoded as UTF-8, not the
                // message-level push tag that handleNewMessages() checked.
                String desc = new String(customElem.getExt(), StandardCharsets.UTF_8);
                handleCustomElem(desc, elem);
                break;
            case File:
                // Board data of 7000 bytes or more comes as a file; its tag is only in the
                // message's offline push settings.
                if (msg.getOfflinePushSettings() != null && Constants.WHITEBOARD_CMD_EXT.equals(
                        new String(msg.getOfflinePushSettings().getExt(), StandardCharsets.UTF_8))) {
                    handleCustomElem(Constants.WHITEBOARD_CMD_EXT, elem);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the element to the container manager with its normalized tag and drops any other
     * tag. Example: an ext of "TXWhiteBoardExt" reaches onMessageReceived() as "BOARD", while
     * "Ctrl" is passed on unchanged.
     */
    private void handleCustomElem(String desc, TIMElem elem) {
        // 白板消息按 BOARD 处理
        if (desc.equals("TXWhiteBoardExt"))
            desc = "BOARD";
        // After the renaming above, the container manager only ever receives one of these four
        // tags.
        switch (desc) {
            case "BOARD":
            case "CONTAINER":
            case "CTRL":
            case "Ctrl":
                containerManager.onMessageReceived(desc, elem);
                break;
            default:
                break;
        }
    }

    /**
     * Only text elements are forwarded, and each one is a separate notification, so a message with
     * two text elements notifies observers twice with the same sender.
     */
    private void handleChatMessage(TIMMessage msg) {
        String sender = msg.getSender();
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            switch (elem.getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elem;
                    String textContent = textElem.getText();
                    handleChatMessage(sender, textContent, msg.timestamp());
                    break;
                default:
                    break;
            }
        }
    }

    private void handleChatMessage(String sender, String content, long timestamp) {
        // Observers receive only the sender and the text.
        ChatMessageObservable.getInstance().onTextMessageReceived(sender, content);
    }

    /**
     * Only a kick-off subtype aimed at the chat group triggers quitIMGroup(), which leaves both
     * the chat and cmd groups; system elements for other groups are ignored, and element types
     * other than GroupSystem are only logged.
     */
    private void handleGroupSystemMessage(TIMMessage msg) {
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            switch (elem.getType()) {
                case GroupSystem:
                    final TIMGroupSystemElem groupSystemElem = (TIMGroupSystemElem) elem;
                    String groupId = groupSystemElem.getGroupId();
                    // The chat group id is turned into a string before comparing, and an empty
                    // group id never matches.
                    if (!TextUtils.isEmpty(groupId) && groupId.equals(String.valueOf(this.classOption.getChatGroupId()))) {
                        TIMGroupSystemElemType type = groupSystemElem.getSubtype();
                        if (type == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                            quitIMGroup();
                        }
                    }
                    break;
                default:
                    Logger.i(TAG, "handleGroupSystemMessage: elemtype : " + elem.getType());
                    break;
            }
        }
    }

    /**
     * 设置主要渲染画面的RenderView
     *
     * @param renderView 渲染画面
     */
    @MainThread
    public void setMainView(LivingVideoView renderView) {
        liveVideoManager.setMainRenderView(renderView);
    }

    /**
     * Requires init(), since imManager is assigned there; the callback goes straight to the IM
     * manager.
     */
    public void login(@NonNull String userId, @NonNull String token, Callback callback) {
        imManager.login(userId, token, callback);
    }

    /**
     * Caches are cleared and config is reloaded before the video room and IM groups are entered,
     * so lookups made during the join don't return the previous class's data. The cmd group is
     * joined only after the chat group join succeeds or returns 10013. The callback succeeds only
     * when the cmd group join succeeds or returns 10013; any other error of either join reaches it.
     */
    public void joinClassroom(ClassOption classOption, Callback callback) {
        // The option is stored before anything is entered, so IM messages that arrive while the
        // joins are still pending are already routed against the new class's group ids.
        this.classOption = classOption;
        userInfoMap.clear();
        memberInfoMap.clear();
        config.initFromClassOption(this.classOption);
        // The video room is entered without waiting for the IM joins, and a failed IM join below
        // does not leave the room.
        liveVideoManager.enterRoom(this.classOption.getVideoParam());
        imManager.joinGroup(String.valueOf(this.classOption.getChatGroupId()), "saas chat group", new Callback() {
            @Override
            public void onSuccess(Object data) {
                // The field is read through ClassroomManager.this when the callback runs, so the
                // cmd group id comes from whatever option is current when the chat join finishes.
                imManager.joinGroup(String.valueOf(ClassroomManager.this.classOption.getCmdGroupId()), "saas cmd group", new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        CallbackHandler.notifySuccess(callback, "");
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        // A cmd join that ends in 10013 is reported to the caller as success, the
                        // same as a plain success.
                        if (errCode == 10013) {
                            CallbackHandler.notifySuccess(callback, "");
                        } else {
                            CallbackHandler.notifyError(callback, TAG, errCode, errMsg);
                        }
                    }
                });
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                if (errCode == 10013) {
                    // 已经加入了这个群组
                    imManager.joinGroup(String.valueOf(ClassroomManager.this.classOption.getCmdGroupId()), "saas cmd group", new Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            CallbackHandler.notifySuccess(callback, "");
                        }

                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                            if (errCode == 10013) {
                                CallbackHandler.notifySuccess(callback, "");
                            } else {
                                CallbackHandler.notifyError(callback, TAG, errCode, errMsg);
                            }
                        }
                    });
                } else {
                    // Any other chat join error ends the join here; the cmd group is not
                    // attempted.
                    CallbackHandler.notifyError(callback, TAG, errCode, errMsg);
                }
            }
        });
    }

    /**
     * Shuts down the IM manager and releases video, then sends the "exit" control action. Success
     * and failure of that send both continue to handleClassroomQuit(), so local cleanup runs
     * whichever way the send reports back.
     */
    public void exitClassroom() {
        if (!init) {
            Logger.e(TAG, "exitClassroom: not init yet, please init ClassroomMananger first!");
            return;
        }
        Logger.i(TAG, "exitClassroom");
        imManager.uninit();
        liveVideoManager.release();
        sendCtrlAction("exit", new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                Logger.i(TAG, "ExitClassAction onSuccess");
                handleClassroomQuit();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "exitClassroom::member/quit onError: errCode: " + errCode
                        + ", errMsg: " + errMsg);
                handleClassroomQuit();
            }
        });
    }

    private void handleClassroomQuit() {
        // The container listener is removed before the server-side quit, so container events that
        // arrive later do not reach it.
        containerManager.setContainerEventListener(null);
        // The server quit uses config's class id; both of its outcomes end in onClassroomQuited().
        memberManager.quit(config.getClassId(), new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                onClassroomQuited();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "member/quit errCode: " + errCode + ", errMsg: " + errMsg);
                onClassroomQuited();
            }
        });
    }

    /**
     * Last step of exit: stops the heartbeat, marks the class off in config and empties both
     * caches; classOption itself stays set.
     */
    private void onClassroomQuited() {
        Logger.i(TAG, "onClassroomQuited: ");
        heartbeatManager.stopHeartbeatReport();
        this.config.setClassOn(false);
        userInfoMap.clear();
        memberInfoMap.clear();

    }

    /**
     * Leaves the chat group and then the cmd group without waiting and with no callbacks; the kick
     * handler calls this as well.
     */
    public void quitIMGroup() {
        if (classOption == null) {
            Logger.e(TAG, "quitIMGroup: class option is null");
            return;
        }
        imManager.quitGroup(String.valueOf(classOption.getChatGroupId()), null);
        imManager.quitGroup(String.valueOf(classOption.getCmdGroupId()), null);
    }

    public Config getConfig() {
        return this.config;
    }

    public IMManager getIMManager() {
        return imManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public ClassManager getClassManager() {
        return classManager;
    }

    public MemberManager getMemberManager() {
        return memberManager;
    }

    public CoursewareManager getCoursewareManager() {
        return coursewareManager;
    }

    public ReportManager getReportManager() {
        return reportManager;
    }

    public HeartbeatManager getHeartbeatManager(){
        return heartbeatManager;
    }

    public LiveVideoManager getLiveVideoManager() {
        return liveVideoManager;
    }

    public ContainerManager getContainerManager() {
        return containerManager;
    }

    public AgencyManager getAgencyManager() {
        return agencyManager;
    }

    public QuestionManager getQuestionManager() {
        return questionManager;
    }

    public BitmapLoader getBitmapLoader() {
        return bitmapLoader;
    }

    public TClassManager getTClassManager() {
        return tClassManager;
    }

    public void queryMemberList(Callback callback) {
        // The map is emptied first, so members missing from the new list don't linger in the
        // cache.
        memberInfoMap.clear();
        handleQueryMemberList(0, callback);
    }

    /**
     * Each successful page is merged into the map, and the next request starts at this offset plus
     * the page size, until the response reports finished; then observers get the merged list and
     * the callback succeeds.
     */
    private void handleQueryMemberList(int offset, Callback callback) {
        memberManager.queryMemberList(offset, new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                QueryMemberListResponse response = (QueryMemberListResponse) data;
                List<MemberInfo> memberInfos = response.getMemberInfos();
                if (memberInfos != null && memberInfos.size() > 0) {
                    for (MemberInfo userInfo : memberInfos) {
                        memberInfoMap.put(userInfo.getUserId(), userInfo);
                    }
                    if (!response.isFinish()) {
                        // The next offset is the running total; for example, after two pages of
                        // 20 members the third request asks for offset 40.
                        handleQueryMemberList(offset + memberInfos.size(), callback);
                    } else {
                        // The list is built from the map's values, so each user id appears once
                        // even if pages overlapped.
                        List<MemberInfo> memberInfoList = new ArrayList<>(memberInfoMap.values());
                        MemberInfoChangedObservable.getInstance().onMemberInfoChanged(memberInfoList);
                        CallbackHandler.notifySuccess(callback, null);
                    }

                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String errDesc = "queryMemberList##onError: errCode: " + errCode
                        + ", errMsg: " + errMsg;
                Logger.e(TAG, "onError: " + errDesc);
            }
        });
    }

    /**
     * A cache hit is delivered at once through notifyMainSuccess(); a miss goes through
     * queryUserInfo(), which caches the result, and the BaseUserInfo is unwrapped from the
     * response. An empty id only logs and returns.
     */
    public void getUserInfo(String userId, Callback<BaseUserInfo> callback) {
        if (TextUtils.isEmpty(userId)) {
            Logger.e(TAG, "getUserNickname: invalid userid: " + userId);
            return;
        }
        BaseUserInfo baseUserInfo = userInfoMap.get(userId);
        if (baseUserInfo == null) {
            queryUserInfo(userId, new Callback() {
                @Override
                public void onSuccess(@Nullable Object data) {
                    QueryUserInfoResponse response = (QueryUserInfoResponse) data;
                    CallbackHandler.notifyMainSuccess(callback, response.getBaseUserInfo());
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    String errDesc = "getUserNickname##onError: errCode: " + errCode
                            + ", errMsg: " + errMsg;
                    Log.e(TAG, errDesc);
                }
            });

        } else {
            CallbackHandler.notifyMainSuccess(callback, baseUserInfo);
        }
    }

    /**
     * 获取用户昵称，如果用户列表中有直接获取；
     * 没有则需要后台获取用户信息，然后从用户信息中获取。需要异步
     *
     * @param userId   用户ID
     * @param callback 回调的nickname字符串
     */
    public void getUserNickname(String userId, Callback<String> callback) {
        if (TextUtils.isEmpty(userId)) {
            Logger.e(TAG, "getUserNickname: invalid userid: " + userId);
            return;
        }
        // Uses the same cache and fetch as getUserInfo(), but only the nickname of the resolved
        // info is delivered.
        BaseUserInfo baseUserInfo = userInfoMap.get(userId);
        if (baseUserInfo == null) {
            queryUserInfo(userId, new Callback() {
                @Override
                public void onSuccess(@Nullable Object data) {
                    QueryUserInfoResponse response = (QueryUserInfoResponse) data;
                    CallbackHandler.notifyMainSuccess(callback, response.getBaseUserInfo().getNickName());
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    String errDesc = "getUserNickname##onError: errCode: " + errCode
                            + ", errMsg: " + errMsg;
                    Log.e(TAG, errDesc);
                }
            });

        } else {
            CallbackHandler.notifyMainSuccess(callback, baseUserInfo.getNickName());
        }

    }

    /**
     * Queries with the signed-in user's id and token from config and caches the result under
     * memberId before passing the whole response on; callers unwrap the part they need.
     */
    private void queryUserInfo(@NonNull String memberId, Callback callback) {
        userManager.queryUserInfo(config.getUserId(), config.getToken(), memberId,
                new Callback() {
                    @Override
                    public void onSuccess(@Nullable Object data) {
                        QueryUserInfoResponse response = (QueryUserInfoResponse) data;
                        userInfoMap.put(memberId, response.getBaseUserInfo());
                        CallbackHandler.notifyMainSuccess(callback, data);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
    }

    public void queryCourseWare(int type) {
        // Type 0 lists the current user's coursewares; any other type passes an empty user id. The
        // type goes to observers along with the list, so they can tell which query the result
        // answers.
        String userId = type == 0 ? config.getUserId() : "";
        coursewareManager.list(userId, 0, new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                ListCourseWareResponse response = (ListCourseWareResponse) data;
                CourseWareInfoChangedObservable.getInstance().onCourseWareInfoChanged(type, response.getCourseWareInfoList());
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String errDesc = "queryMemberList##onError: errCode: " + errCode
                        + ", errMsg: " + errMsg;
                Logger.e(TAG, "onError: " + errDesc);
            }
        });
    }

    /**
     * On a cache miss the whole member list is reloaded (which also empties the cache) and the id
     * is looked up again; if it is still absent, success is delivered with null. Errors from the
     * reload are passed to the callback.
     */
    public void getMemberInfo(String userId, Callback<MemberInfo> callback) {
        if (TextUtils.isEmpty(userId)) {
            Logger.e(TAG, "getMemberInfo: invalid userid: " + userId);
            return;
        }
        MemberInfo memberInfo = memberInfoMap.get(userId);
        if (memberInfo == null) {
            // 没有本地缓存，重新查询成员列表
            queryMemberList(new Callback() {
                @Override
                public void onSuccess(@Nullable Object data) {
                    MemberInfo memberInfo = memberInfoMap.get(userId);
                    CallbackHandler.notifyMainSuccess(callback, memberInfo);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    CallbackHandler.notifyError(callback, TAG, errCode, errMsg);
                }
            });
        } else {
            CallbackHandler.notifyMainSuccess(callback, memberInfo);
        }
    }

    public void checkUpdate(String pid, Callback callback) {
        versionManager.check(pid, callback);
    }

    public boolean shouldUpdate(String latestVerName) {
        return versionManager.shouldUpdate(latestVerName);
    }

    public void runOnMainThread(Runnable runnable) {
        // Created lazily, so posting works even before init(); the runnable always runs later,
        // even when called on the main thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        // Same lazy handler as the overload above, with a delay in milliseconds before the
        // runnable runs.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void runOnWorkerThread(Runnable runnable) {
        // Starts a worker thread lazily if init() has not, so a post never meets a null handler.
        if (workerHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ClassroomManagerThread");
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
        }
        workerHandler.post(runnable);
    }

    public void runOnWorkerThread(Runnable runnable, long delayMillis) {
        if (workerHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ClassroomManagerThread");
            handlerThread.start();
            workerHandler = new Handler(handlerThread.getLooper());
        }
        workerHandler.postDelayed(runnable, delayMillis);
    }

    public void sendCtrlAction(String type) {
        // Variant with no result: the outcome is only logged.
        sendCtrlAction(type, new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                Logger.i(TAG, "sendCtrlAction onSuccess");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "sendCtrlAction:: onError: errCode: " + errCode
                        + ", errMsg: " + errMsg);
            }
        });
    }

    public void sendCtrlAction(String type, Callback callback) {
        // The action carries the current user id and role from config.
        sendAction(new ControlAction(config.getUserId(), config.getRole(), type), callback);
    }

    public void sendAction(BaseAction action, Callback callback) {
        // The body is built first; a null or empty body is reported as error -1 "empty data" and
        // nothing is sent.
        byte[] actionBody = action.build();
        if (actionBody == null || actionBody.length == 0) {
            CallbackHandler.notifyError(callback, TAG, -1, "empty data");
            return;
        }
        String groupId = config.getCmdGroupId();
        // Sent to config's cmd group with the "CTRL" tag, one of the tags handleNewMessages()
        // routes to the container manager on receiving clients.
        imManager.sendMessageWithExt(groupId, actionBody, "CTRL", new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                Logger.i(TAG, "sendAction::onSuccess: " + action);
                CallbackHandler.notifySuccess(callback, data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CallbackHandler.notifyError(callback, module, errCode, errMsg);
            }
        });

    }

    /**
     * Maps the right's name to a code and then acts on the code. Only "mic", "camera" and "draw"
     * have an effect here. Example: "camera" becomes 2, which toggles the camera, and action stays
     * null. "draw" becomes 0, which sets the draw flag, switches the container role, shows a toast
     * and reports "enable_draw" or "disable_draw". Any unknown name becomes -1 and does nothing.
     */
    public void enableRight(String right, boolean enable) {
        int rightCode;
        switch (right) {
            case "mic":
                rightCode = 1;
                break;
            case "camera":
                rightCode = 2;
                break;
            case "H5":
                rightCode = 3;
                break;
            case "draw":
                rightCode = 0;
                break;
            case "screen":
                rightCode = 5;
                break;
            case "tools":
                rightCode = 4;
                break;
            case "file_up":
                rightCode = 6;
                break;
            case "file_down":
                rightCode = 7;
                break;
            case "all":
                rightCode = 8;
                break;
            default:
                rightCode = -1;
                break;
        }
        // Only the draw case assigns this, so for every other right the reportEvent() call at the
        // end returns at its empty check.
        String action = null;
        switch (rightCode) {
            case 1: // 麦克风权限
                liveVideoManager.enableMic(enable);
                break;
            case 2: // 摄像头权限
                liveVideoManager.enableCamera(enable);
                break;

            case 3: // H5 权限
                break;
            case 0: // 笔权限
                ClassSetting.getInstance().setDrawable(enable);
                // The container's JS role is switched alongside the local flag, so drawing in the
                // page follows the granted right.
                String containerAction = enable ? "window.app.setRole('master')" : "window.app.setRole('not_master')";
                containerManager.evaluateJs(containerAction);
                action = enable ? "enable_draw" : "disable_draw";

                postToast(enable ? SaaSInitProvider.context.getString(R.string.action_enable_draw_message)
                        : SaaSInitProvider.context.getString(R.string.action_disable_draw_message));

                break;
            case 5: // 桌面分享
            case 4: // 工具条权限
            case 6: // 上传文档
            case 7: // 下载文档
                break;
            case 8: // 所有权限
                break;
            case -1:
            default:
                break;
        }
        reportEvent(action);
    }

    /**
     * Posted to the main thread, because a Toast must be shown from a thread with a looper.
     */
    public void postToast(String message) {
        runOnMainThread(() -> Toast.makeText(SaaSInitProvider.context, message, Toast.LENGTH_SHORT).show());
    }

    public void reportEvent(String event) {
        // An empty or null event is logged and skipped; otherwise the request carries the user id,
        // token and class id from config, and the result is only logged.
        if (TextUtils.isEmpty(event)) {
            Log.e(TAG, "reportEvent: invalid event" + event);
            return;
        }
        Logger.i(TAG, "reportEvent: " + event);
        EventReportRequest request = new EventReportRequest(event, config.getUserId(),
                config.getToken(), config.getClassId());
        reportManager.reportEvent(request, new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                Logger.i(TAG, "reportEvent event: " + event + " onSuccess: " + data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "reportEvent event: " + event + ", onError: errCode: " + errCode
                        + ", errMsg: " + errMsg);
            }
        });
    }

    public void reportCheckInEvent(String checkId, String studentId) {
        // The request is sent as the current user; studentId goes only into the data as "user_id".
        // A JSON failure is logged and the request is still sent with whatever was put.
        EventReportRequest request = new EventReportRequest("check_in",
                config.getUserId(), config.getToken(), config.getClassId());
        JSONObject extObj = new JSONObject();
        try {
            extObj.put("check_id", checkId);
            extObj.put("user_id", studentId);
        } catch (JSONException e) {
            Log.e(TAG, "reportCheckInEvent: ", e);
        }
        request.setData(extObj);

        reportManager.reportEvent(request, new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                Logger.i(TAG, "reportCheckInEvent onSuccess.");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "reportCheckInEvent onError: errCode: " + errCode
                        + ", errMsg: " + errMsg);
            }
        });
    }

    public void reportPermissionControl(boolean enable, int serviceType) {
        // Example: enable true with camera-and-mic service gives action "PermissionControl",
        // enable 1, rights camera and mic, version "2.0". Enable false gives "refuse_upstage",
        // enable 0, rights camera and mic, and no version field. objectId always lists only the
        // current user.
        String action = enable ? "PermissionControl" : "refuse_upstage";

        EventReportRequest request = new EventReportRequest(action,
                config.getUserId(), config.getToken(), config.getClassId());
        JSONArray students = new JSONArray();
        students.put(config.getUserId());
        JSONArray rights = new JSONArray();
        // When refusing, or when the service type is camera and mic, both are listed; otherwise
        // only mic.
        if (!enable || serviceType == ClassSetting.INTERACTIVE_TYPE_CAMERA_MIC) {
            rights.put("camera");
            rights.put("mic");
        } else {
            rights.put("mic");
        }


        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("enable", enable ? 1 : 0);
            dataObj.put("objectId", students);
            dataObj.put("rights", rights);
            if (enable) {
                dataObj.put("version", "2.0");
            }
        } catch (JSONException e) {
            Log.e(TAG, "reportCheckInEvent: ", e);
        }
        Logger.i(TAG, "reportPermissionControl: " + dataObj.toString());
        request.setData(dataObj);
        reportManager.reportEvent(request, new Callback() {
            @Override
            public void onSuccess(@Nullable Object data) {
                Logger.i(TAG, "reportPermissionControl onSuccess.");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(TAG, "reportPermissionControl onError: errCode: " + errCode
                        + ", errMsg: " + errMsg);
            }
        });
    }

    public String getHintDialogTitle() {
        // Uses the app name from config, falling back to the default dialog title string when it
        // is empty.
        String title = getInstance().getConfig().getAppName();
        if (TextUtils.isEmpty(title)) {
            title = SaaSInitProvider.context.getString(R.string.default_dialog_title);
        }
        return title;
    }

    public void setBackground(boolean background) {
        // Requires init(), since heartbeatManager is assigned there; the flag is stored in config,
        // and then a heartbeat report is sent at once.
        this.config.setBackground(background);
        this.heartbeatManager.sendHeartbeatReport();
    }
}
