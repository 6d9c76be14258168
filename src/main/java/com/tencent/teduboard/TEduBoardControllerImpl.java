/*
 * Drives a whiteboard that runs as a web page inside an X5 WebView by turning each Java call into
 * a JavaScript string, and feeds page events back to registered callbacks. Commands that need no
 * answer go through evaluateJs. Getters run a script with loadJs that reports its value to the
 * JSCallback object exposed as myandroid, which stores it in mJsResult and wakes the caller
 * blocked in waitResult for at most a second. Local images and files for transcoding are read and
 * Base64-encoded on a HandlerThread, then handed back to the main thread through MyMainHandler
 * before they are sent to the page. Page events are posted to the main thread and fanned out to
 * weakly held callbacks, while room messages arriving through onRecieveMessage are pushed into the
 * page. init must run first, because it creates the WebView without which every command is
 * ignored.
 */
package com.tencent.teduboard;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.teduboard.a.a_2;
import com.tencent.teduboard.b.b;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements b.b_2 through onRecieveMessage and onSendMessageFailed, which carry room messages
 * into the page and report send failures as warnings.
 */
public class TEduBoardControllerImpl implements b.b_2 {
	/* 白板Web版本 */
	static final String WEB_VERSION = "2.4.0";
	static final String TAG = "TEduBoard";
	/**
	 * Prefix for board commands: BOARD_OBJ + "undo()" yields the script this.board.undo();
	 * commands without this prefix call global functions of the page.
	 */
	static final String BOARD_OBJ = "this.board.";
	/**
	 * Paths with this prefix are read from the APK assets by fileToBase64 instead of the file
	 * system, and pass the existence checks without any File test.
	 */
	static final String ASSETS_PATH_HEAD = "file:///android_asset/";
	/**
	 * Boolean results reach Java as strings and are compared with JS_TRUE; the initBoard callback
	 * compares its result with JS_FALSE to detect a failed board creation.
	 */
	static final String JS_TRUE = "true";
	static final String JS_FALSE = "false";
	/* A callback waiting interval */
	static final int DEFAULT_WAIT_MILLI = 1000;
	/**
	 * Used only by getFileInfoList; waitResult still compares the elapsed time with
	 * DEFAULT_WAIT_MILLI, so a full 1500 ms timeout is also logged as too long.
	 */
	static final int DEFAULT_WAIT_LONG = 1500;

	/*  The X5 kernel loaded by WebView  */
	WebView mWebView = null;
	/**
	 * Always the application context, so holding it does not keep an Activity alive; it opens
	 * assets, builds the WebView and is given to mIM.
	 */
	Context mContext;

	/**
	 * Created only by init when mInitPara.timSync is set; while it is non-null, data produced by
	 * the page goes to it instead of to onTEBSyncData. uninit releases and clears it.
	 */
	b mIM;
	/*  The room number  */
	int mRoomId = 0;
	/**
	 * Every synchronous getter waits on this one object and every result method notifies it.
	 */
	Object mSemaphore;  // Semaphore for JS Callback
	/**
	 * A single slot, written by notifyResult from the bridge and cleared by getResult, so each
	 * delivered value is read at most once.
	 */
	Object mJsResult;  // the result of a synchronous call

	/* Worker thread for Base64 encoding of local files */
	Handler mWorkHandler;
	/**
	 * Started in the constructor and quit by uninit; mWorkHandler posts Base64WorkRunnable jobs to
	 * its looper, so file reads stay off the main thread.
	 */
	HandlerThread mWorkThread;

	/**
	 * A MyMainHandler on the main looper; it receives the Base64 results and the Runnables that
	 * deliver page events, so every callback fires on the main thread.
	 */
	Handler mMainHandler;
	/* Authentication and init parameters */
	TEduBoardController.TEduBoardAuthParam mAuthParam;
	/**
	 * Replaced by init when a non-null parameter is passed; otherwise the default built in the
	 * constructor supplies every drawing value sent to initBoard.
	 */
	TEduBoardController.TEduBoardInitParam mInitPara;

	/*  Whether JS script has been loaded  */
	boolean mLoadFinished = false;

	/**
	 * Holds only weak references, so registering a callback does not keep it alive; a caller must
	 * keep its own strong reference or its events stop arriving.
	 */
	protected List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacks = new ArrayList<>();

	/**
	 * Carries one encoding result from the worker thread to the main thread. transcodeConfig is
	 * null for background images; for transcoding it carries the transcode config JSON string.
	 */
	static class Base64Result {
		/**
		 * para carries the show-default flag for background images and is 0 for transcoding;
		 * action chooses which _Internal method MyMainHandler calls.
		 */
		Base64Result(String filepath, String baseresult, int para, int action, String transcodeConfig) {

			this.filepath = filepath;
			this.baseresult = baseresult;
			this.para = para;
			this.action = action;
			this.transcodeConfig = transcodeConfig;

		}

		/**
		 * The original path; the main thread uses it again to re-check the file, derive its MIME
		 * type and name it.
		 */
		public String filepath;
		/**
		 * Base64 text of the whole file, or null when fileToBase64 could not open or read it.
		 */
		public String baseresult;
		public int para;
		public int action;
		public String transcodeConfig;
	}

	/**
	 * Runs on the worker looper: reads and encodes one file, then posts the result to the main
	 * handler. It keeps only a weak reference, so a queued job does not keep the controller alive.
	 */
	static class Base64WorkRunnable implements Runnable {
		/**
		 * Action codes copied into Base64Result; MyMainHandler acts only on these two values.
		 */
		static final int ACTION_SET_BACKGROUND_IMG = 1;
		static final int ACTION_APPLY_TRANSCODE = 2;
		final String mFilePath;
		final int mPara;
		final int mAction;
		final String mTranscodeConfig;
		WeakReference<TEduBoardControllerImpl> mBoardRef;

		Base64WorkRunnable(TEduBoardControllerImpl b, String filePath, int para, int action, String transcodeConfig) {
			mBoardRef = new WeakReference<>(b);
			mFilePath = filePath;
			mPara = para;
			mAction = action;
			mTranscodeConfig = transcodeConfig;
		}

		@Override
		public void run() {
			// Give up before the read if the controller has already been collected.
			TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null) return;

			// The read may take a long time for a large file, and the controller may be collected
			// meanwhile.
			String base64result = TEduBoardControllerImpl.fileToBase64(mFilePath, b.mContext);
			// The reference is read again after encoding; if the controller was released during
			// the read, the result is dropped.
			b = mBoardRef.get();
			if (b != null) {
				a_2.a(TAG, "Base64WorkRunnable threadid: " + Thread.currentThread().getId());
				// The message carries MSG_ID_BASE64_RESULT and the result object, so the WebView
				// is touched only on the main thread, inside MyMainHandler.
				b.mMainHandler.obtainMessage(MSG_ID_BASE64_RESULT,
						new Base64Result(mFilePath, base64result, mPara, mAction, mTranscodeConfig)).sendToTarget();
			}
		}
	}

	/**
	 * Main-looper handler that finishes Base64 jobs; its weak reference keeps queued messages from
	 * holding the controller.
	 */
	static class MyMainHandler extends Handler {
		public MyMainHandler(Looper mainLooper, TEduBoardControllerImpl b) {
			super(mainLooper);
			mBoardRef = new WeakReference<TEduBoardControllerImpl>(b);
		}

		WeakReference<TEduBoardControllerImpl> mBoardRef;

		@Override
		public void handleMessage(Message msg) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null) return;

			a_2.a(TAG, "MyMainHandler msgid:" + msg.what + " threadid: " + Thread.currentThread().getId());
			// Only the Base64 message is handled here; posted Runnables run their own code and
			// never reach handleMessage.
			if (msg.what == TEduBoardControllerImpl.MSG_ID_BASE64_RESULT) {
				Base64Result result = (Base64Result) msg.obj;
				// ACTION_APPLY_TRANSCODE uses the config JSON carried in the result;
				// ACTION_SET_BACKGROUND_IMG uses para as the show-default flag.
				if (result.action == Base64WorkRunnable.ACTION_APPLY_TRANSCODE)
					b.applyFileTranscode_Internal(result.filepath, result.baseresult, result.transcodeConfig);
				else if (result.action == Base64WorkRunnable.ACTION_SET_BACKGROUND_IMG)
					b.setBackgroundImage_Internal(result.filepath, result.baseresult, result.para);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Sets up the threads, handlers and X5 environment but no WebView; init must follow before any
	 * board command has an effect.
	 */
	TEduBoardControllerImpl(Context context) {
		// Maps transcode status names sent by the page to numbers, e.g. a report with status
		// PROCESSING gets 5 and an unknown name gets 0. The map is static, so each new instance
		// only rewrites the same six entries.
		transfile_code.put("ERROR", 1);
		transfile_code.put("UPLOADING", 2);
		transfile_code.put("CREATED", 3);
		transfile_code.put("QUEUED", 4);
		transfile_code.put("PROCESSING", 5);
		transfile_code.put("FINISHED", 6);

		printBasicInfo();

		mContext = context.getApplicationContext();
		 
		// Created before anything can call waitResult.
		mSemaphore = new Object();
		// The thread must be started before getLooper, which returns null for a thread that is not
		// alive, and the Handler could not be built on a null looper.
		mWorkThread = new HandlerThread("MyWorkHandlerThread");
		mWorkThread.start();
		mWorkHandler = new Handler(mWorkThread.getLooper());
		// Bound to the main looper whatever thread constructs the controller.
		mMainHandler = new MyMainHandler(Looper.getMainLooper(), this);

		// Default parameters, kept unless init receives non-null ones.
		mInitPara = new TEduBoardController.TEduBoardInitParam();

		//init X5WebView
		initX5WebCore(mContext);

	}
	/* 初始化X5内核 */
	void initX5WebCore(Context context)
	{
		// Both callbacks only pass a message to a_2.b; the constructor does not wait for either of
		// them.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean isX5Core) {
				a_2.b(TAG, " onViewInitFinished is " + isX5Core);
			}

			@Override
			public void onCoreInitFinished() {
				a_2.b(TAG, " onCoreInitFinished ");
			}
		};
		QbSdk.initX5Environment(context, cb);
	}



	//接口函数：
	//添加监听回调到列表
	public void addCallback(TEduBoardController.TEduBoardCallback callback) {

		// Duplicates are found with equals on live references; adding an equal callback a second
		// time returns without adding.
		for (WeakReference<TEduBoardController.TEduBoardCallback> callbackRef : callbacks) {
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null && c.equals(callback)) {
				a_2.c(TAG, "addCallback duplicate callback" + callback);
				return;
			}
		}
		a_2.b(TAG, "addCallback " + callback);
		WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = new WeakReference<>(callback);
		callbacks.add(callbackRef);
	}
	//从列表中移除监听
	public void removeCallback(TEduBoardController.TEduBoardCallback callback) {
		// Removes the first live entry equal to the callback and stops; addCallback never stores
		// equal duplicates, so one removal is enough. Entries whose referent was collected are not
		// pruned here.
		a_2.b(TAG, "removeCallback " + callback);

		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacks.iterator();

		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null && c.equals(callback)) {
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * Rejects a null auth parameter or a negative room id without doing anything, while room id 0
	 * is accepted. It has to run before the board commands, because it builds the WebView through
	 * initWebview.
	 */
	public void init(TEduBoardController.TEduBoardAuthParam mAuthParam, int roomId, TEduBoardController.TEduBoardInitParam initParam) {
		//不支持不使用各个参数的初始化方式。
		if (mAuthParam == null || roomId < 0) {
			a_2.b(TAG, "TEduBoardController: Init error:" + mAuthParam + "|" + roomId);
			return;
		}

		a_2.b(TAG, "init (" + mAuthParam.sdkAppId + " , " + mAuthParam.userId + ")|" + roomId + "|" + initParam);
		this.mAuthParam = mAuthParam;
		this.mRoomId = roomId;

		// A null initParam keeps the defaults created in the constructor.
		if (initParam != null) this.mInitPara = initParam;

		// With timSync, mIM is created and mIM.a is given the context and this controller; a false
		// result is reported as error 5 on the main thread, yet initWebview still runs.
		if (this.mInitPara.timSync) {
			mIM = new b();
			if (!mIM.a(mContext, this)) {
				// 失败
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyCallback_onTEBError(5, "TIM Failed");
					}
				});
			}
		}

		// Builds or reuses the WebView and starts loading the page; the board itself is created
		// later, in onPageFinished.
		initWebview();
	}

	/**
	 * Null until init has run and again after uninit; the caller places this view in its layout.
	 */
	public View getBoardRenderView() {
		return mWebView;
	}

	public void addSyncData(String data) {
		if (!TextUtils.isEmpty(data)) {
			// Data arriving before onPageFinished is not queued; it is dropped and only a_2.c is
			// called.
			if (mLoadFinished) {
				// quote the message as a JS string literal so remote data cannot break out of it
				evaluateJs("onRecvBoardMessage(" + JSONObject.quote(data) + ")", null);
			}
			else {
				a_2.c(TAG, "TEduBoardController: error, board is not load finished.");
			}
		} else {
			a_2.c(TAG, "TEduBoardController: AddSyncData parameter error");
		}
	}

	public void setDataSyncEnable(boolean enable) {
		// A Java boolean concatenates as true or false, which is valid JavaScript; the same holds
		// for every boolean setter here.
		evaluateJs(BOARD_OBJ + "setDataSyncEnable(" + enable + ")", null);
	}

	/**
	 * Unlike isDrawEnable, a timeout or a non-string result returns true here; any string other
	 * than true returns false.
	 */
	public boolean isDataSyncEnable() {
		// The script hands the value to myandroid.onDataSyncEnable, which stores it and wakes
		// waitResult through notifyResult.
		loadJs("var ret = this.board.isDataSyncEnable(); myandroid.onDataSyncEnable(ret)");
		waitResult();
		Object o = getResult();
		if (o != null && o instanceof String) {
			return JS_TRUE.equals(o);
		}
		return true;
	}

	public void reset() {
		evaluateJs(BOARD_OBJ + "reset()", null);
	}

	/**
	 * Quits the worker thread, drops every callback, destroys the WebView and releases mIM;
	 * afterwards loadJs and evaluateJs ignore every command because mWebView is null.
	 */
	public void uninit() {
		mWorkThread.quit();
		// clean callbacks
		callbacks.clear();
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}

		if (mIM != null) {
			mIM.a();
			mIM = null;
		}
	}

	/**
	 * Creates the WebView on first use or clears and reuses the existing one, reapplies settings,
	 * clients and the bridge, then loads the board page.
	 */
	void initWebview() {
		a_2.b(TAG, "initWebview  ");

		/* Monitor WebView loading status */
		WebViewClient client = new WebViewClient() {
			//Web page loading finished
			@Override
			public void onPageFinished(WebView webView, String url) {
				// onPageFinished can fire more than once for a page; mLoadFinished lets only the
				// first finish after each initWebview send initBoard.
				a_2.b(TAG, "onPageFinished  " + webView + "|" + url + "|" + mLoadFinished);
				if (!mLoadFinished) {
					mLoadFinished = true;
					String paraJsonString = "";
					// Everything the page needs to create the board: the room, the credentials
					// from mAuthParam and the drawing defaults from mInitPara, with colors sent as
					// their toRGBA strings.
					JSONObject initPara = new JSONObject();
					try {
						initPara.put("id", "board");
						initPara.put("classId", mRoomId);
						initPara.put("boardMode", 1);
						initPara.put("sdkAppId", mAuthParam.sdkAppId);
						initPara.put("userId", mAuthParam.userId);
						initPara.put("userSig", mAuthParam.userSig);
						initPara.put("platform", "Android");
						initPara.put("nativeVersion", TEduBoardControllerImpl.getVersion());
						initPara.put("ratio", mInitPara.ratio);
						initPara.put("drawEnable", mInitPara.drawEnable);
						initPara.put("textStyle", mInitPara.textStyle);
						initPara.put("textSize", mInitPara.textSize);
						initPara.put("textColor", mInitPara.textColor.toRGBA());
						initPara.put("brushColor", mInitPara.brushColor.toRGBA());
						initPara.put("brushThin", mInitPara.brushThin);
						initPara.put("toolType", mInitPara.toolType);
						initPara.put("globalBackgroundColor", mInitPara.globalBackgroundColor.toRGBA());
						initPara.put("preloadDepth", mInitPara.preloadDepth);
						initPara.put("smoothLevel", mInitPara.smoothLevel);
						initPara.put("dataSyncEnable", mInitPara.dataSyncEnable);
						initPara.put("contentFitMode", mInitPara.contentFitMode);
						initPara.put("progressEnable", mInitPara.progressEnable);

						paraJsonString = initPara.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// An empty string means building the JSON threw, so initBoard is not called
					// and only a_2.c marks the failure.
					if (!TextUtils.isEmpty(paraJsonString)) {
						String loadstr = "initBoard(" + paraJsonString + ")";
						// The page returns the text false from initBoard when creation fails, and
						// that becomes error 3 for every callback.
						evaluateJs(loadstr, new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String value) {
								Log.i(TAG, "onReceiveValue: " + value);
								if (JS_FALSE.equals(value)) {
									notifyCallback_onTEBError(3, "load board error");
								}
							}
						});
					} else {
						a_2.c(TAG, "TEduBoardInitParam error ");
					}
				}
				super.onPageFinished(webView, url);
			}
		};

		// Both overrides only write a log line and then defer to the default handling of prompt
		// and confirm dialogs.
		WebChromeClient webChromeClient = new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
				Log.i(TAG, "onJsPrompt: ");
				return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
			}

			@Override
			public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
				Log.i(TAG, "onJsConfirm: ");
				return super.onJsConfirm(webView, url, message, jsResult);
			}
		};

		// Create or reuse the WebView
		if (mWebView == null) {
			// The first init creates the view with the application context; a later init keeps the
			// same object, so a view obtained from getBoardRenderView stays the one in use.
			mWebView = new WebView(mContext);
		} else mWebView.clearView();

		WebSettings webSettings = mWebView.getSettings();
		// JavaScript must be on, since every command and the myandroid bridge run through it.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启Dom storage API 功能
		webSettings.setDomStorageEnabled(true);

		// 开启database storage API功能
		webSettings.setDatabaseEnabled(true);

		//开启Application Cache功能
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		// A fixed 100 percent text zoom keeps the page layout independent of the system font size.
		webSettings.setTextZoom(100);
		// Lets media in the page start playing without a user gesture.
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		mWebView.setWebViewClient(client);
		mWebView.setWebChromeClient(webChromeClient);
		mWebView.requestFocusFromTouch();

		// Reset before loading, so onPageFinished of the new page sends initBoard again.
		this.mLoadFinished = false;

		// myandroid代表自定义的JS事件回调接口,它的事件将在mainthread 回调触发。
		mWebView.addJavascriptInterface(new JSCallback(this), "myandroid");
		// 加载白板模板文件
		String loadUrl = "https://resources-tiw.qcloudtrtc.com/board/"+ WEB_VERSION +"/TEduBoard_Android.html"+ "?v=" + String.valueOf(System.currentTimeMillis());
		// The time-based query string gives every load a distinct URL, so a cached copy of the
		// page is not reused.
		mWebView.loadUrl(loadUrl);

		// 仅可调试的包开启网页调试
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// Remote debugging of the page is enabled only when the host app is built debuggable
			// and the device runs KitKat or newer.
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	public void setDrawEnable(boolean enable) {
		evaluateJs(BOARD_OBJ + "setDrawEnable(" + enable + ")", null);
	}

	public boolean isDrawEnable() {
		loadJs("var ret = this.board.isDrawEnable(); myandroid.onGetIsDrawEnable(ret)");
		waitResult();
		Object o = getResult();
		if (o != null && o instanceof String) {
			return JS_TRUE.equals(o);
		}
		return false;
	}

	public void setGlobalBackgroundColor(TEduBoardController.TEduBoardColor color) {
		if (color != null) {
			// Colors are passed as a single-quoted JavaScript string holding the text from toRGBA.
			evaluateJs(BOARD_OBJ + "setGlobalBackgroundColor('" + color.toRGBA() + "')", null);
		} else {
			a_2.c(TAG, "TEduBoardController: SetDefaultBackgroundColor parameter error");
		}
	}

	public TEduBoardController.TEduBoardColor getGlobalBackgroundColor() {
		// Same result path as every getter; if nothing arrives in time, parseWebColor returns its
		// default color.
		loadJs("var ret = this.board.getGlobalBackgroundColor(); myandroid.onGetDefaultBackgroundColor(ret)");
		waitResult();
		return parseWebColor(getResult());
	}

	public void setBackgroundColor(TEduBoardController.TEduBoardColor color) {
		if (color != null) {
			evaluateJs(BOARD_OBJ + "setBackgroundColor('" + color.toRGBA() + "')", null);
		} else {
			a_2.c(TAG, "TEduBoardController: SetBackgroundColor parameter error");
		}
	}

	public TEduBoardController.TEduBoardColor getBackgroundColor() {
		loadJs("var ret = this.board.getBackgroundColor(); myandroid.onGetBackgroundColor(ret)");
		waitResult();
		return parseWebColor(getResult());
	}

	public void setToolType(int type) {
		// Negative tool types are refused before reaching the page; 0 is allowed.
		if (type >= 0) {
			evaluateJs(BOARD_OBJ + "setToolType(" + type + ")", null);
		}
		else {
			a_2.c(TAG, "TEduBoardController: SetToolType parameter error : " + type);
		}
	}

	public int getToolType() {
		loadJs("var ret = this.board.getToolType(); myandroid.onGetToolType(ret)");
		waitResult();
		// Returned when no numeric string arrives within the wait: tool type 1.
		int ret = 1;
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			try {
				ret = Integer.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public void setBrushColor(TEduBoardController.TEduBoardColor color) {
		if (color != null) {
			evaluateJs(BOARD_OBJ + "setBrushColor('" + color.toRGBA() + "')", null);
		} else {
			a_2.c(TAG, "TEduBoardController: setColor parameter error");
		}
	}

	public TEduBoardController.TEduBoardColor getBrushColor() {
		loadJs("var ret = this.board.getBrushColor(); myandroid.onGetBrushColor(ret)");
		waitResult();
		return parseWebColor(getResult());
	}

	public void setBrushThin(int thinness) {
		// Thickness must be positive; 0 and negative values are refused.
		if (thinness > 0) {
			evaluateJs(BOARD_OBJ + "setBrushThin(" + thinness + ")", null);
		} else {
			a_2.c(TAG, "TEduBoardController: SetBrushThin parameter error");
		}
	}

	public int getBrushThin() {
		loadJs("var ret = this.board.getBrushThin(); myandroid.onGetBrushThin(ret)");
		waitResult();
		// Stays 0 on a timeout or on text that Integer.valueOf cannot parse.
		int thin = 0;
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			try {
				thin = Integer.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thin;
	}

	public void setTextColor(TEduBoardController.TEduBoardColor color) {
		if (color != null) {
			evaluateJs(BOARD_OBJ + "setTextColor('" + color.toRGBA() + "')", null);
		} else {
			a_2.c(TAG, "TEduBoardController: setTextColor parameter error");
		}
	}

	public TEduBoardController.TEduBoardColor getTextColor() {
		loadJs("var ret = this.board.getTextColor(); myandroid.onGetTextColor(ret)");
		waitResult();
		return parseWebColor(getResult());
	}

	public void setTextSize(int size) {
		// Sizes must be positive; 0 is refused.
		if (size > 0) {
			evaluateJs(BOARD_OBJ + "setTextSize(" + size + ")", null);
		}
		else {
			a_2.c(TAG, "TEduBoardController: SetTextSize parameter error size: " + size);
		}
	}

	public int getTextSize() {
		loadJs("var ret = this.board.getTextSize(); myandroid.onGetTextSize(ret)");
		waitResult();
		// Stays 0 on a timeout or on non-numeric text.
		int ret = 0;
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			try {
				ret = Integer.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public void setTextStyle(int style) {
		// Negative styles are refused; 0 is allowed.
		if (style >= 0) {
			evaluateJs(BOARD_OBJ + "setTextStyle(" + style + ")", null);
		} else {
			a_2.c(TAG, "TEduBoardController: setTextStyle parameter error style: " + style);
		}
	}

	public int getTextStyle() {
		loadJs("var ret = this.board.getTextStyle(); myandroid.onGetTextStyle(ret)");
		waitResult();
		// Stays 0 on a timeout or on non-numeric text.
		int style = 0;
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			try {
				style = Integer.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return style;
	}


	public void clear(boolean clearB) {
		// Passes the flag straight to this.board.clear; the two-argument overload below adds a
		// second flag.
		evaluateJs(BOARD_OBJ + "clear(" + clearB + ")", null);
	}

	public void clear(boolean clearB, boolean clearU) {
		evaluateJs(BOARD_OBJ + "clear(" + clearB + "," + clearU + ")", null);
	}

	/**
	 * Local files and assets take the asynchronous Base64 route and reach the page only after the
	 * worker finishes. Any other string, for example a remote URL, goes straight to
	 * this.board.setBackgroundImage as a quoted literal.
	 */
	public void setBackgroundImage(String imagePathName, int bshowDefaultImg) {
		if (!TextUtils.isEmpty(imagePathName)) {
			File file = new File(imagePathName);
			// The file test runs on the caller's thread; a path that is neither an asset nor an
			// existing regular file is handled as a URL.
			if (imagePathName.startsWith(ASSETS_PATH_HEAD) ||
					(file.exists() && file.isFile())) {
				// 需要Base64化
				Base64WorkRunnable runnable = new Base64WorkRunnable(this, imagePathName, bshowDefaultImg, Base64WorkRunnable.ACTION_SET_BACKGROUND_IMG, null);
				mWorkHandler.post(runnable);
			} else {
				evaluateJs(BOARD_OBJ + "setBackgroundImage(" + JSONObject.quote(imagePathName) + "," + bshowDefaultImg + ")", null);
			}
		} else {
			a_2.c(TAG, "TEduBoardController: setBackgroundImage parameter error");
		}
	}
	public void setBackgroundH5(String h5Url) {
		if (!TextUtils.isEmpty(h5Url)) {
			evaluateJs(BOARD_OBJ + "setBackgroundH5(" + JSONObject.quote(h5Url) + ")", null);
		} else {
			a_2.c(TAG, "TEduBoardController: setBackgroundH5 parameter error");
		}
	}

	public void undo() {
		evaluateJs(BOARD_OBJ + "undo()", null);
	}

	public void redo() {
		evaluateJs(BOARD_OBJ + "redo()", null);
	}

	/**
	 * Runs on the main thread from MyMainHandler. The file is checked again because it may have
	 * gone while the worker was encoding; in that case nothing is sent.
	 */
	private void setBackgroundImage_Internal(String imagePathName, String imageBase64, int bshowDefaultImg)
	{

		File file = new File(imagePathName);
		boolean b_assets_path = imagePathName.startsWith(ASSETS_PATH_HEAD);
		if (b_assets_path || (file.exists() && file.isFile())) {
			String contentType = "";
			// Example: a path ending in photo.PNG gives extension PNG, lowercased to png, which
			// MimeTypeMap maps to image/png; with no extension the content type stays empty.
			String extension = MimeTypeMap.getFileExtensionFromUrl(imagePathName);
			if (!TextUtils.isEmpty(extension))
			{
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				contentType = mime.getMimeTypeFromExtension(extension.toLowerCase());
			}
			a_2.b(TAG, " setBackgroundImage_Internal:" + contentType);
			// Calls the page's global setBackgroundImage, not this.board's, with the data URL, the
			// bare file name, the show-default flag and the original path, each string quoted as a
			// literal; the return value is only given to a_2.b.
			evaluateJs("setBackgroundImage(" + JSONObject.quote("data:" + contentType + ";base64," + imageBase64) + "," + JSONObject.quote(file.getName()) + "," + bshowDefaultImg + "," + JSONObject.quote(imagePathName) + ")", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					a_2.b(TAG, " SetBackgroundImage_Internal:" + value);
				}
			});
		}
	}

	/**
	 * Parses the rgba text the page returns. Example: rgba(10,20,30,0.5) is cut to 10,20,30,0.5
	 * and split into four parts, and alpha becomes (int)(0.5*255) = 127. Unparsable text,
	 * including a space after a comma, which Integer.valueOf rejects, leaves the default
	 * 255,255,255,255.
	 */
	private TEduBoardController.TEduBoardColor parseWebColor(Object o) {
		TEduBoardController.TEduBoardColor color = new TEduBoardController.TEduBoardColor(255, 255, 255, 255);
		if (o != null && o instanceof String) {
			String colorstr = (String) o;
			// The length check rejects rgba() with nothing inside, and text too short for the
			// substring below.
			if (!TextUtils.isEmpty(colorstr) && colorstr.startsWith("rgba") && colorstr.length() > "rgba()".length()) {
				String[] colorsStr = colorstr.substring("rgba(".length(), colorstr.length() - 1).split(",");
				// Parts beyond the fourth are ignored.
				if (colorsStr != null && colorsStr.length >= 4) {
					try {
						color.set(Integer.valueOf(colorsStr[0]),
								Integer.valueOf(colorsStr[1]),
								Integer.valueOf(colorsStr[2]),
								(int) (Float.valueOf(colorsStr[3]) * 255));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					a_2.c(TAG, "TEduBoardController: parseWebColor length error");
				}
			} else  {
				a_2.c(TAG, "TEduBoardController: parseWebColor result error");
			}
		}
		return color;
	}

	/* Set the oval draw mode */
	public void setOvalDrawMode(int mode) {
		evaluateJs(BOARD_OBJ + "setOvalDrawMode(" + mode + ")", null);
	}

	/* Get the oval draw mode */
	int getOvalDrawMode() {
		// Defaults to mode 1 on a timeout or non-numeric text.
		loadJs("var ret = this.board.getOvalDrawMode(); myandroid.onGetOvalDrawMode(ret)");
		waitResult();
		int mode = 1;
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			try {
				mode = Integer.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mode;
	}

	/* Line style */
	void setLineStyle(final TEduBoardController.TEduBoardLineStyle lineStyle) {
		// lineStyle must not be null, since its fields are read without a check.
		JSONObject lineStyleJason = new JSONObject();
		String lineStyleStr = "";
		try {
			lineStyleJason.put("lineType", lineStyle.lineType);
			lineStyleJason.put("startArrowType", lineStyle.startArrowType);
			lineStyleJason.put("endArrowType", lineStyle.endArrowType);
			lineStyleStr = lineStyleJason.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(lineStyleStr)) {
			// The JSON object text is inserted as a JavaScript object literal, not as a string.
			evaluateJs(BOARD_OBJ + "setLineStyle(" + lineStyleStr + ")", null);
		} else {
			Log.e(TAG, "setLineStyle error");
		}
	}

	TEduBoardController.TEduBoardLineStyle getLineStyle() {
		// JSON.stringify turns the page's object into text, because the bridge method takes a
		// String.
		loadJs("var ret = this.board.getLineStyle(); var jsonStr = JSON.stringify(ret); myandroid.onGetLineStyle(jsonStr)");

		waitResult();
		TEduBoardController.TEduBoardLineStyle lineStyle = new TEduBoardController.TEduBoardLineStyle();
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			Log.i(TAG, "getLineStyle:" + s);
			try {
				JSONObject lineStyleJason = new JSONObject(s);
				// Each missing key falls back to 1; a parse failure leaves the freshly constructed
				// object as it is.
				lineStyle.lineType = lineStyleJason.has("lineType") ? lineStyleJason.getInt("lineType") : 1;
				lineStyle.startArrowType = lineStyleJason.has("startArrowType") ? lineStyleJason.getInt("startArrowType") : 1;
				lineStyle.endArrowType = lineStyleJason.has("endArrowType") ? lineStyleJason.getInt("endArrowType") : 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return lineStyle;
	}


	/**
	 * An empty id calls addBoard() with no argument; the new board id comes back through
	 * onGetAddBoard, or null after a timeout.
	 */
	public String addBoard(String boardId) {
		if (TextUtils.isEmpty(boardId)) {
			loadJs("var ret = this.board." + "addBoard();"
					+ "myandroid.onGetAddBoard(ret)");

		} else {
			loadJs("var ret = this.board." + "addBoard(" + JSONObject.quote(boardId) + "); " + "myandroid.onGetAddBoard(ret)");
		}
		waitResult();
		String value = null;
		Object o = getResult();
		if (o != null && o instanceof String) {
			value = (String) o;
		}
		return value;
	}

	public void deleteBoard(String boardId) {
		// An empty id calls deleteBoard() with no argument; any other id is sent as a quoted
		// literal.
		if (TextUtils.isEmpty(boardId))
			evaluateJs(BOARD_OBJ + "deleteBoard()", null);
		else
			evaluateJs(BOARD_OBJ + "deleteBoard(" + JSONObject.quote(boardId) + ")", null);
	}

	public void prevStep() {
		evaluateJs(BOARD_OBJ + "prevStep()", null);
	}

	public void nextStep() {
		evaluateJs(BOARD_OBJ + "nextStep()", null);
	}

	public void prevBoard(boolean reserved) {
		evaluateJs(BOARD_OBJ + "prevBoard(" + reserved + ")", null);
	}

	public void nextBoard(boolean reserved) {
		evaluateJs(BOARD_OBJ + "nextBoard(" + reserved + ")", null);
	}

	public void gotoBoard(String boardId, boolean reserved) {
		// An empty id is refused here rather than sent.
		if (!TextUtils.isEmpty(boardId)) {
			evaluateJs(BOARD_OBJ + "gotoBoard(" + JSONObject.quote(boardId) + "," + reserved + ")", null);
		} else {
			a_2.c(TAG, "TEduBoardController: GotoBoard parameter error boardId: " + boardId);
		}
	}

	public String getCurrentBoard() {
		loadJs("var ret = this.board." + "getCurrentBoard(); " + "myandroid.onGetCurrentBoard(ret)");
		waitResult();
		String value = null;
		Object o = getResult();
		if (o != null && o instanceof String) {
			value = (String) o;
		}

		return value;
	}

	public List<String> getBoardList() {
		loadJs("var ret = this.board." + "getBoardList(); " + "myandroid.onGetBoardList(ret)");
		waitResult();
		List<String> value = null;
		Object o = getResult();
		// The bridge delivers list results as String[]; Arrays.asList wraps it in a fixed-size
		// list, so callers cannot add or remove entries. null means nothing arrived in time.
		if (o != null && o instanceof String[]) {
			String[] array = (String[]) o;
			value = Arrays.asList(array);
		}

		return value;
	}

	public void setBoardRatio(String ratio) {
		if (!TextUtils.isEmpty(ratio))
			evaluateJs(BOARD_OBJ + "setBoardRatio(" + JSONObject.quote(ratio) + ")", null);
		else
			a_2.c(TAG, "TEduBoardController: setBoardRatio parameter error ");
	}

	public String getBoardRatio() {
		loadJs("var ret = this.board." + "getBoardRatio(); " + "myandroid.onGetBoardRatio(ret)");
		waitResult();
		String value = null;
		Object o = getResult();
		if (o != null && o instanceof String) {
			value = (String) o;
		}

		return value;
	}

	public void setBoardScale(int scale) {
		evaluateJs(BOARD_OBJ + "setBoardScale(" + scale + ")", null);
	}

	public int getBoardScale() {
		loadJs("var ret = this.board." + "getBoardScale(); " + "myandroid.onGetBoardScale(ret)");
		waitResult();
		// 100 is returned when no numeric reply arrives.
		int value = 100;
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			try {
				value = Integer.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public void setBoardContentFitMode(int mode) {
		evaluateJs(BOARD_OBJ + "setBoardContentFitMode(" + mode + ")", null);
	}

	public int getBoardContentFitMode() {
		loadJs("var ret = this.board." + "getBoardContentFitMode(); " + "myandroid.onGetBoardContentFitMode(ret)");
		waitResult();
		// Stays 0 on a timeout or non-numeric text.
		int value = 0;
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			try {
				value = Integer.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return value;
	}


	/**
	 * A null config is replaced by a default one. The config is serialised here and travels
	 * through the worker in Base64Result.transcodeConfig. Nothing is sent when the path is
	 * empty or names neither an asset nor an existing file; only a log line records it.
	 */
	public void applyFileTranscode(String imagePathName, TEduBoardController.TEduBoardTranscodeConfig transcodeConfig)
	{
		if (!TextUtils.isEmpty(imagePathName)) {

			// The default config supplies every value written into the JSON below.
			if (transcodeConfig == null)
				transcodeConfig = new TEduBoardController.TEduBoardTranscodeConfig();

			JSONObject configJson = new JSONObject();
			String tranConfigJsonStr ="";
			try {
				configJson.put("minResolution", transcodeConfig.minResolution);
				configJson.put("isStaticPPT", transcodeConfig.isStaticPPT);
				configJson.put("thumbnailResolution", transcodeConfig.thumbnailResolution);
				tranConfigJsonStr = configJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 上传文件，要base64化
			File file = new File(imagePathName);
			boolean b_assets_path = imagePathName.startsWith(ASSETS_PATH_HEAD);
			// Assets and existing regular files go to the worker; para is 0 because transcoding
			// has no show-default flag.
			if (b_assets_path || (file.exists() && file.isFile())) {
				// 需要Base64化
				Base64WorkRunnable runnable = new Base64WorkRunnable(this, imagePathName, 0,
						Base64WorkRunnable.ACTION_APPLY_TRANSCODE, tranConfigJsonStr);
				mWorkHandler.post(runnable);
			} else {
				Log.e(TAG, "applyFileTranscode path error.");
			}
		} else {
			Log.e(TAG, "applyFileTranscode path is empty.");
		}
	}

	public void getFileTranscodeProgress(final String taskId) {
		if (!TextUtils.isEmpty(taskId)) {
			// The id goes inside an object literal with a taskId key.
			evaluateJs(BOARD_OBJ + "getFileTranscodeProgress({taskId:" + JSONObject.quote(taskId) + "})", null);
		} else {
			Log.e(TAG, "getFileTranscodeProgress path is empty.");
		}
	}

	/**
	 * Main-thread half of applyFileTranscode; the path is re-checked because the file may have
	 * been removed while it was being encoded.
	 */
	private void applyFileTranscode_Internal(String imagePathName, String imageBase64, String tranConfigJsonStr)
	{
		File file = new File(imagePathName);
		boolean b_assets_path = imagePathName.startsWith(ASSETS_PATH_HEAD);

		if (b_assets_path || (file.exists() && file.isFile())) {
			String filename = file.getName();
			String contentType = "";
			String extension = MimeTypeMap.getFileExtensionFromUrl(imagePathName);
			if (!TextUtils.isEmpty(extension))
			{
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				contentType = mime.getMimeTypeFromExtension(extension.toLowerCase());
			}
			a_2.b(TAG, " applyFileTranscode:" + contentType + "|" + tranConfigJsonStr);

			// data holds the whole file as a data URL, name the bare file name and userData the
			// full path.
			JSONObject fileJason = new JSONObject();
			String fileJasonStr = "";
			try {
				fileJason.put("data", "data:" + contentType + ";base64," + imageBase64);
				fileJason.put("name", filename);
				fileJason.put("userData", imagePathName);
				fileJasonStr = fileJason.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(fileJasonStr)) {
				ValueCallback<String> valueCallback = new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						// 目前不处理，通过onTEBTransCodeProgress的回调来获取
					}
				};
				// Both the file object and the config are inserted as JavaScript object literals.
				evaluateJs(BOARD_OBJ + "applyFileTranscode(" + fileJasonStr +"," + tranConfigJsonStr +")", valueCallback);
			}
		}
	}

	/*删除文件*/
	public void deleteFile(String fileid) {
		// An empty id calls deleteFile() with no argument.
		if (TextUtils.isEmpty(fileid))
			evaluateJs(BOARD_OBJ + "deleteFile()", null);
		else
			evaluateJs(BOARD_OBJ + "deleteFile(" + JSONObject.quote(fileid) + ")", null);
	}

	/*切换文件*/
	public void switchFile(final String fileid) {
		evaluateJs(BOARD_OBJ + "switchFile(" + JSONObject.quote(fileid) + ")", null);
	}

	public void switchFile(final String fileid, String boardId, int pageNo) {
		// pageNo follows the two quoted ids as a plain number.
		evaluateJs(BOARD_OBJ + "switchFile(" + JSONObject.quote(fileid) + "," + JSONObject.quote(boardId) + "," + pageNo + ")", null);
	}

	public String getCurrentFile() {
		loadJs("var ret = this.board." + "getCurrentFile(); " + "myandroid.onGetCurrentFile(ret)");
		waitResult();
		// Stays null when no string arrives in time.
		String fileid = null;
		Object o = getResult();
		if (o != null && o instanceof String) {
			fileid = (String) o;
			Log.i(TAG, "GetCurrentFile : " + fileid);
		}
		else {
			Log.i(TAG, "GetCurrentFile error");
		}
		return fileid;
	}

	/**
	 * Returns null when the reply times out or is not valid JSON.
	 */
	TEduBoardController.TEduBoardFileInfo getFileInfo(String fileid) {
		String JS = "var file = this.board." + "getFileInfo(" + JSONObject.quote(fileid) + ");";
		JS += "var ret = JSON.stringify(file);";
		JS += "myandroid.onGetFileInfo(ret);";

		loadJs(JS);
		waitResult();
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			Log.i(TAG, "getFileInfo : " + s);
			try {
				JSONObject fileJseon = new JSONObject(s);
				return getTEduBoardFileInfo(fileJseon);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else {
			Log.i(TAG, "getFileInfo error");
		}

		return null;
	}

	public List<TEduBoardController.TEduBoardFileInfo> getFileInfoList() {
		// Runs the page's global getFileInfoList and waits up to DEFAULT_WAIT_LONG for a String[]
		// reply. Each element is itself JSON array text, and the objects from every element are
		// flattened into one list.
		loadJs("getFileInfoList();");
		waitResult(DEFAULT_WAIT_LONG);
		Object o = getResult();
		if (o != null && o instanceof String[]) {
			String[] fileslist = (String[]) o;
			List<TEduBoardController.TEduBoardFileInfo> infos = new ArrayList<TEduBoardController.TEduBoardFileInfo>();
			for (int i = 0; i < fileslist.length; ++i) {
				String s = fileslist[i];
				// Empty elements are skipped; a malformed element stops at its bad entry, keeping
				// what it already added, and the next element is still parsed.
				if (!TextUtils.isEmpty(s)) {
					try {
						JSONArray fileListJason = new JSONArray(s);
						for (int k = 0; k < fileListJason.length(); ++k) {
							JSONObject fileJseon = fileListJason.getJSONObject(k);
							TEduBoardController.TEduBoardFileInfo tEduBoardFileInfo = getTEduBoardFileInfo(fileJseon);
							Log.i(TAG, "GetFileInfoList " + tEduBoardFileInfo.toString());
							infos.add(tEduBoardFileInfo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			return infos;
		}
		// null, not an empty list, when no array arrived.
		return null;
	}

	/**
	 * Missing keys become empty strings or 0; a present key with a value of the wrong type throws
	 * JSONException to the caller.
	 */
	private TEduBoardController.TEduBoardFileInfo getTEduBoardFileInfo(JSONObject fileJseon) throws JSONException {
		String fid = fileJseon.has("fid")? fileJseon.getString("fid"):"";
		String fTitle = fileJseon.has("title") ? fileJseon.getString("title") : "";
		String downloadURL = fileJseon.has("downloadURL") ? fileJseon.getString("downloadURL") : "";
		int pageCount = (fileJseon.has("pageCount")) ? fileJseon.getInt("pageCount") : 0;
		int currentPageIndex = fileJseon.has("currentPageIndex") ? fileJseon.getInt("currentPageIndex") : 0;
		List<TEduBoardController.TEduBoardInfo> boardInfos = new ArrayList<TEduBoardController.TEduBoardInfo>();

		JSONArray boardinfolist = fileJseon.has("boardInfoList")?fileJseon.getJSONArray("boardInfoList"):null;
		if (boardinfolist != null) {
			for (int i = 0; i < boardinfolist.length(); i++) {
				JSONObject boardInfoJason = boardinfolist.getJSONObject(i);
				String boardId = boardInfoJason.has("boardId") ? boardInfoJason.getString("boardId") : "";
				String backgroundUrl = boardInfoJason.has("backgroundUrl") ? boardInfoJason.getString("backgroundUrl") : "";
				// A missing backgroundColor passes an empty string, which parseWebColor turns into
				// its default color.
				TEduBoardController.TEduBoardColor backgroundColor = parseWebColor(boardInfoJason.has("backgroundColor") ? boardInfoJason.getString("backgroundColor"):"");
				boardInfos.add(new TEduBoardController.TEduBoardInfo(boardId, backgroundUrl, backgroundColor));
			}
		}


		return new TEduBoardController.TEduBoardFileInfo(fid, fTitle, downloadURL, pageCount, currentPageIndex, boardInfos);
	}

	public List<String> getFileBoardList(String fileId) {
		// An empty id returns null without touching the page.
		if (TextUtils.isEmpty(fileId)) {
			Log.e(TAG, "getFileBoardList parameter error");
			return null;
		}

		loadJs("var ret = this.board." + "getFileBoardList(" + JSONObject.quote(fileId) + ");  " + "myandroid.onGetBoardByFile(ret)");
		waitResult();
		List<String> value = null;
		Object o = getResult();
		if (o != null && o instanceof String[]) {
			String[] array = (String[])o;
			value = Arrays.asList(array);
		}

		return value;
	}

	public void clearFileDraws(final String fileId) {
		// Calls the page's global clearFileDraws; an empty id is ignored without any log.
		if (!TextUtils.isEmpty(fileId))
			evaluateJs("clearFileDraws(" + JSONObject.quote(fileId) + ")", null);
	}

	// addTranscodeFile
	public String addTranscodeFile(String title, String resolution, String url, int pages) {
		// All three strings must be non-empty and pages must not be negative; every failure,
		// including a JSON error or a timeout, yields an empty string.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(resolution) && !TextUtils.isEmpty(url) && pages >= 0){
			JSONObject fileJson = new JSONObject();
			String json="";
			try {
				fileJson.put("title", title);
				fileJson.put("resolution", resolution);
				fileJson.put("url", url);
				fileJson.put("pages", pages);
				json = fileJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(json)) {
				loadJs("var ret = this.board." + "addTranscodeFile(" + json + ");  " + "myandroid.onAddTranscodeFile(ret)");
				waitResult();
				String filedid = null;
				Object o = getResult();
				if (o != null && o instanceof String) {
					filedid = (String) o;
					Log.i(TAG, "addTranscodeFile : " + filedid);
				}
				else {
					Log.e(TAG, "addTranscodeFile error");
					filedid = "";
				}
				return filedid;
			}
		}
		else
		{
			Log.e(TAG, "addTranscodeFile parameter error");
		}
		return "";
	}

	//添加图片元素
	public void addImageElement(final String url) {
		if (!TextUtils.isEmpty(url))
			evaluateJs(BOARD_OBJ + "addImageElement(" + JSONObject.quote(url) + ")", null);
		else
			Log.e(TAG, "addImageElement error, url is null");
	}

	public long getSyncTime() {
		// String(ret) makes the page send text, which Long.valueOf parses; 0 is returned on a
		// timeout or bad text.
		loadJs("var ret = this.board." + "getSyncTime();  " + "myandroid.onGetSyncTime(String(ret))");
		waitResult();
		Object o = getResult();
		if (o != null && o instanceof String) {
			String s = (String) o;
			try {
				return Long.valueOf(s);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public void syncRemoteTime(final String remoteId, final long srcTime) {
		// A raw ValueCallback; the page's return value is only logged.
		evaluateJs(BOARD_OBJ + "syncRemoteTime(" + JSONObject.quote(remoteId) + "," + srcTime + ")", new ValueCallback() {
			@Override
			public void onReceiveValue(Object o) {
				Log.i(TAG, "onReceiveValue o" + o);
			}
		});
	}

	public void resize() {
		evaluateJs(BOARD_OBJ + "resize()", null);
	}

	public List<String> getThumbnailImages(String fileId) {
		// An empty id returns null without touching the page.
		if (TextUtils.isEmpty(fileId)) {
			a_2.c(TAG, "getThumbnailImages parameter error");
			return null;
		}

		loadJs("var ret = this.board." + "getThumbnailImages(" + JSONObject.quote(fileId) + ");  " + "myandroid.onGetThumbnailImages(ret)");
		waitResult();
		List<String> value = null;
		Object o = getResult();
		if (o != null && o instanceof String[]) {
			String[] array = (String[])o;
			value = Arrays.asList(array);
		}

		return value;
	}

	public void setCursorIcon(int type, TEduBoardController.TEduBoardCursorIcon icon) {
		// The icon is sent as a JSON object literal after the numeric type; a null icon is
		// refused.
		if (icon != null) {
			JSONObject iconJson = new JSONObject();
			String iconJsonStr = "";
			try {
				iconJson.put("cursor", icon.cursor);
				iconJson.put("url", icon.url);
				iconJson.put("offsetX", icon.offsetX);
				iconJson.put("offsetY", icon.offsetY);
				iconJsonStr = iconJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(iconJsonStr))
				evaluateJs(BOARD_OBJ + "setCursorIcon(" + type + "," + iconJsonStr + ")", null);
		} else
			a_2.c(TAG, "setCursorIcon parameter error");
	}

	public void setAccessibleUsers(List<String> users) {
		if (users != null)
		{
			// The list becomes a JavaScript array literal, e.g. users a and b give ["a","b"], and
			// an empty list sends [].
			JSONArray usersJsonStr = new JSONArray(users);
			String jsonStr = usersJsonStr.toString();
			if (!TextUtils.isEmpty(jsonStr))
				evaluateJs(BOARD_OBJ + "setAccessibleUsers(" + jsonStr + ")", null);
		} else
			a_2.c(TAG, "setAccessibleUsers error");
	}

	/******************************************* Video File API ********************************************/

	String addVideoFile(String url) {
		// Returns the new file id, or an empty string on a timeout.
		loadJs("var ret = this.board." + "addVideoFile(" + JSONObject.quote(url) + ");  " + "myandroid.onAddVideoFile(ret)");
		waitResult();
		String filedid = null;
		Object o = getResult();
		if (o != null && o instanceof String) {
			filedid = (String) o;
			Log.i(TAG, "addVideoFile : " + filedid);
		}
		else {
			Log.e(TAG, "addVideoFile error");
			filedid = "";
		}
		return filedid;
	}

	void showVideoControl(boolean show) {
		evaluateJs(BOARD_OBJ + "showVideoControl(" + show + ")", null);
	}

	void playVideo() {
		evaluateJs(BOARD_OBJ + "playVideo()", null);
	}

	void pauseVideo() {
		evaluateJs(BOARD_OBJ + "pauseVideo()", null);
	}

	void seekVideo(float positionTime) {
		// The float is written in Java's text form, e.g. 12.5f becomes 12.5.
		evaluateJs(BOARD_OBJ + "seekVideo(" + positionTime + ")", null);
	}

	void setSyncVideoStatusEnable(boolean enable) {
		evaluateJs(BOARD_OBJ + "setSyncVideoStatusEnable(" + enable + ")", null);
	}

	void startSyncVideoStatus(final String fileId) {
		evaluateJs(BOARD_OBJ + "startSyncVideoStatus(" + JSONObject.quote(fileId) + ")", null);
	}

	void stopSyncVideoStatus() {
		evaluateJs(BOARD_OBJ + "stopSyncVideoStatus()", null);
	}

	/******************************************* H5 File API ********************************************/

	String addH5File(String url) {
		// Returns the new file id, or an empty string on a timeout.
		loadJs("var ret = this.board." + "addH5File(" + JSONObject.quote(url) + ");  " + "myandroid.onAddH5File(ret)");
		waitResult();
		String filedid = null;
		Object o = getResult();
		if (o != null && o instanceof String) {
			filedid = (String) o;
			Log.i(TAG, "addH5File : " + filedid);
		}
		else {
			Log.e(TAG, "addH5File error");
			filedid = "";
		}
		return filedid;
	}

	/******************************************* Common Private *******************************************/
	private void loadJs(final String js) {
		// Used for getters: loadUrl with a javascript: URL gives no return value, so these scripts
		// report back through myandroid. Ignored before init and after uninit.
		if (mWebView == null) {
			Log.i(TAG, "loadJs error: " + js);
			return;
		}

		// The javascript: scheme makes loadUrl run the text as script in the current page instead
		// of navigating.
		final String cmd = "javascript:" + js;
		Log.i(TAG, "loadJs : " + cmd);
		//主线程加载JS，不自己起线程
		mWebView.loadUrl(cmd);
	}

	/**
	 * Used for commands. On KitKat and newer the optional callback receives the script's result;
	 * on older systems the script runs through loadUrl and the callback is never invoked.
	 */
	private void evaluateJs(String js, ValueCallback callback) {
		if (mWebView == null) {
			Log.i(TAG, "loadJs error: " + js);
			return;
		}

		// Inside evaluateJavascript the javascript: prefix parses as a statement label, so the
		// script runs unchanged.
		final String cmd = "javascript:" + js;
		Log.i(TAG, "evaluateJs : " + cmd);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//调用JS方法，不自己起线程
			mWebView.evaluateJavascript(cmd, callback);			
		}
		else{
			Log.i(TAG, "android sdk is too old, use loadurl");
			mWebView.loadUrl(cmd);
		}
	}

	private void waitResult() {
		waitResult(DEFAULT_WAIT_MILLI);
	}

	/**
	 * Blocks the calling thread until notifyResult signals mSemaphore or the timeout ends; a
	 * timeout is not signalled, and the caller simply reads whatever getResult holds. Interrupts
	 * are printed and swallowed.
	 */
	private void waitResult(int milli) {
		long startMS = System.currentTimeMillis();
		synchronized (mSemaphore) {
			try {
				mSemaphore.wait(milli);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		long endMS = System.currentTimeMillis();
		long diff = endMS - startMS;
		// Any wait longer than DEFAULT_WAIT_MILLI is logged with a stack trace that shows the
		// calling getter.
		if (diff > DEFAULT_WAIT_MILLI) {
			Log.e(TAG, " wait too long", new RuntimeException());
		}
	}

	private void notifyResult(Object o) {
		// Called from JSCallback on the bridge thread. The value is stored before the notify, so a
		// woken waiter finds it.
		mJsResult = o;
		synchronized (mSemaphore) {
			try {
				mSemaphore.notify();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads and clears the slot, so the same value is never returned twice.
	 */
	private Object getResult() {
		Object o = mJsResult;
		mJsResult = null;
		return o;
	}

	@Override
	public void onRecieveMessage(String sender, String roomId, String data) {
		// only handle messages of the current room, without line breaks
		if (!TextUtils.isEmpty(roomId) && roomId.equals(String.valueOf(mRoomId))) {
			// Only data for the room given to init is accepted: roomId must equal mRoomId in
			// decimal, e.g. 123 matches "123". Every CR and LF is removed, so a CR LF between a
			// and b leaves ab, and an empty remainder is dropped before addSyncData.
			String msg = data.replaceAll("(\r\n|\r|\n|\n\r)", "");
			if (!TextUtils.isEmpty(msg)) {
				addSyncData(msg);
			}
		}
	}

	/**
	 * A send failure becomes warning 2 with the text code:desc, e.g. code 10 and desc busy give
	 * 10:busy.
	 */
	@Override
	public void onSendMessageFailed(int code, String desc) {
		notifyCallback_onTEBWarning(2, String.valueOf(code) + ":" + desc);
	}

	    /*****************************************Callback Message processing ********************************************/

	static abstract class MyJSRunnalbe implements Runnable {
		/**
		 * The weak reference is resolved only when run executes on the main thread; if the
		 * controller is gone by then, onRun is skipped.
		 */
		protected WeakReference<TEduBoardControllerImpl> mBoardRef;

		MyJSRunnalbe(WeakReference<TEduBoardControllerImpl> b) {
			mBoardRef = b;
		}

		@Override
		public void run() {
			TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			onRun(b);
		}

		/**
		 * Implementations always receive a non-null controller.
		 */
		abstract void onRun(TEduBoardControllerImpl b);
	}

	/**
	 * Registered as myandroid in initWebview. Event methods post their work to mMainHandler, so
	 * callbacks fire on the main thread. Result methods instead call notifyResult on the bridge
	 * thread directly: a getter blocked in waitResult may itself be on the main thread, and a
	 * posted result could not run until the wait ended.
	 */
	static class JSCallback {
		protected WeakReference<TEduBoardControllerImpl> mBoardRef;

		JSCallback(TEduBoardControllerImpl b) {
			mBoardRef = new WeakReference<TEduBoardControllerImpl>(b);
		}

		/**
		 * Errors reported by the page reach onTEBError with the page's own code and message.
		 */
		@JavascriptInterface
		public void on_error(final int err, final String msg) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_error:" + err + "|" + msg);
					b.notifyCallback_onTEBError(err, msg);
				}
			});
		}

		@JavascriptInterface
		public void on_warning(final int err, final String msg) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_warning:" + err + "|" + msg);
					b.notifyCallback_onTEBWarning(err, msg);
				}
			});
		}

		@JavascriptInterface
		public void on_init() {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_init:");
					b.notifyCallback_onTEBInit();
				}
			});
		}

		@JavascriptInterface
		public void on_history_data_complete() {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "history_data_complete:" + Thread.currentThread().getId());
					b.notifyCallback_onTEBHistroyDataSyncCompleted();
				}
			});
		}

		/**
		 * Data produced by the page goes to onJSEvent_real_time_data on the main thread, which
		 * either sends it through mIM or hands it to onTEBSyncData.
		 */
		@JavascriptInterface
		public void on_real_time_data(final String msg) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b != null) {
				a_2.b(TAG, "onJSEvent_real_time_data:" + Thread.currentThread().getId());
				b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
					@Override
					void onRun(TEduBoardControllerImpl b) {
						b.onJSEvent_real_time_data(msg);
					}
				});
			}
		}
		@JavascriptInterface
		public void on_can_undo(final boolean canUndo) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_can_undo:" + canUndo);
					b.notifyCallback_onTEBUndoStatusChanged(canUndo);
				}
			});
		}
		@JavascriptInterface
		public void on_can_redo(final boolean canRedo) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_can_redo:" + canRedo);
					b.notifyCallback_onTEBRedoStatusChanged(canRedo);
				}
			});
		}
		@JavascriptInterface
		public void on_add_board(final String[] boardIds, final String fileId) {
			// A null array from the page is dropped before any callback runs; the list passed on
			// is backed by the page's array.
			if (boardIds == null) {
				a_2.b(TAG, "on_add_board: boardIds = null file:" + fileId);
				return;
			}
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_add_board: boardsize:" + boardIds.length + " file:" + fileId);
					b.notifyCallback_onTEBAddBoard(Arrays.asList(boardIds), fileId);
				}
			});
		}
		@JavascriptInterface
		public void on_delete_board(final String[] boardIds, final String fileId) {
			if (boardIds == null) {
				a_2.b(TAG, "on_delete_board: boardIds = null file:" + fileId);
				return;
			}
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_delete_board: boardsize:" + boardIds.length + " file:" + fileId);
					b.notifyCallback_onTEBDeleteBoard(Arrays.asList(boardIds), fileId);
				}
			});
		}
		@JavascriptInterface
		public void on_switch_board(final String boardId, final String fileId) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_switch_board:" + boardId + " file:" + fileId);
					b.notifyCallback_onTEBGotoBoard(boardId, fileId);
				}
			});
		}

		@JavascriptInterface
		public void on_add_transcode_file(final String fileId) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_add_transcode_file:" + fileId);
					b.notifyCallback_onTEBAddTranscodeFile(fileId);
				}
			});
		}

		@JavascriptInterface
		public void on_delete_file(final String fileId) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_delete_file:" + fileId);
					b.notifyCallback_onTEBDeleteFile(fileId);
				}
			});
		}
		@JavascriptInterface
		public void on_switch_file(final String fileId) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_switch_file:" + fileId);
					b.notifyCallback_onTEBSwitchFile(fileId);
				}
			});
		}
		/**
		 * The order changes on the way: callbacks receive boardId, url, status.
		 */
		@JavascriptInterface
		public void on_img_status_changed(final int status, final String boardId, final String url) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_img_status_changed:" + url + "|" + status);
					b.notifyCallback_onTEBImageStatusChanged(boardId, url, status);
				}
			});
		}

		/**
		 * Only url reaches callbacks; title and userData are only passed to a_2.b.
		 */
		@JavascriptInterface
		public void on_setbackgroundimage(final String title, final String url, final String userData) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_setbackgroundimage:" + title + "|" + url + "|" + userData);
					b.notifyCallback_onTEBSetBackgroundImage(url);
				}
			});
		}

		@JavascriptInterface
		public void on_H5BackgroundStatusChanged(final int status, final String url, final String boardId) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_H5BackgroundStatusChanged:" + status + "|" + url + "|" + boardId);
					b.notifyCallback_onTEBBackgroundH5StatusChanged(boardId, url, status);
				}
			});
		}

		/**
		 * fileTitle and speed arrive from the page; fileTitle is not forwarded.
		 */
		@JavascriptInterface
		public void on_file_upload_progress(final String fileId, final String fileTitle
				, final int current, final int total, final int speed, final float percent) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_file_upload_progress:" + fileId + "|" + current + "|" + total + "|" + percent);
					b.notifyCallback_onTEBFileUploadProgress(fileId, current, total, speed, percent);
				}
			});
		}

		/**
		 * Only id, status, code and errorMsg are forwarded; the title, url, userdata and pageUrl
		 * are only passed to a_2.b or dropped.
		 */
		@JavascriptInterface
		public void on_file_upload_status(final String id, final int status, final int code, final String errorMsg, final String fileTitle, final String url, final String userdata, final String[] pageUrl) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_file_upload_status:" + id + "|" + status + "|" + code + "|" + errorMsg + "|" + url + "|" + userdata);
					b.notifyCallback_onTEBFileUploadStatus(id, status, code, errorMsg);
				}
			});
		}

		@JavascriptInterface
		public void on_board_goto_step(final int step, final int boardLen) {
			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_board_goto_step:" +step +"|" +boardLen);
					b.notifyCallback_onTEBGotoStep(step, boardLen);
				}
			});
		}

		/**
		 * progress is JSON text, parsed later in notifyCallback_onTEBTransCodeProgress.
		 */
		@JavascriptInterface
		public void on_transcode_progress(final String progress) {

			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_transcode_progress:" +progress);
					b.notifyCallback_onTEBTransCodeProgress(progress);
				}
			});

		}

		/**
		 * status is JSON text, parsed later in notifyCallback_onTEBVideoStatusChanged.
		 */
		@JavascriptInterface
		public void on_video_status_changed(final String status) {

			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					a_2.b(TAG, "on_video_status_changed:" +status);
					b.notifyCallback_onTEBVideoStatusChanged(status);
				}
			});

		}

		@JavascriptInterface
		public void on_h5file_status_changed(final String status) {

			final TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null)
				return;

			b.mMainHandler.post(new MyJSRunnalbe(mBoardRef) {
				@Override
				void onRun(TEduBoardControllerImpl b) {
					b.notifyCallback_onTEBH5FileStatusChanged(status);
				}
			});

		}

		//同步回调
		@JavascriptInterface
		public void onGetCurrentBoard(String o) {
			// Result methods skip the main thread, as described on JSCallback; array results call
			// the controller directly, string results use the private notifyResult helper.
			TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null) return;

			b.notifyResult(o);
		}

		@JavascriptInterface
		public void onGetBoardList(String[] o) {
			TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null) return;

			b.notifyResult(o);
		}


		@JavascriptInterface
		public void onGetBoardByFile(String[] o) {
			TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null) return;

			b.notifyResult(o);
		}


		@JavascriptInterface
		public void onGetAllFileInfo(String[] o) {
			TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null) return;

			b.notifyResult(o);
		}

		@JavascriptInterface
		public void onGetCurrentFile(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetIsDrawEnable(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetDefaultBackgroundColor(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetBackgroundColor(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetBrushColor(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetTextColor(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetToolType(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetBrushThin(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetTextSize(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetTextStyle(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetAddBoard(String o) {
			notifyResult(o);
		}
		@JavascriptInterface
		public void onDataSyncEnable(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetBoardRatio(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetBoardScale(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetBoardContentFitMode(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGetFileInfo(String o) {
			notifyResult(o);
		}

		@JavascriptInterface
		public void onGenerateFid(String o) {notifyResult(o);}

		@JavascriptInterface
		public void onGetOvalDrawMode(String o) { notifyResult(o);}

		@JavascriptInterface
		public void onGetLineStyle(String o) { notifyResult(o);}

		@JavascriptInterface
		public void onAddTranscodeFile(String o) { notifyResult(o);}

		@JavascriptInterface
		public void onGetSyncTime(String o) { notifyResult(o);}

		@JavascriptInterface
		public void onGetThumbnailImages(String[] o) {
			TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null) return;

			b.notifyResult(o);
		}

		/**
		 * Resolves the weak reference for the one-line string result methods; a collected
		 * controller drops the value.
		 */
		private void notifyResult(String o) {
			TEduBoardControllerImpl b = mBoardRef.get();
			if (b == null) return;

			b.notifyResult(o);
		}

		@JavascriptInterface
		public void onAddVideoFile(String o) { notifyResult(o);}

		@JavascriptInterface
		public void onAddH5File(String o) { notifyResult(o);}



	}

	void onJSEvent_real_time_data(String data) {
		// Both timSync and a live mIM are needed to send through mIM; the room id goes as its
		// decimal string and the data as bytes in the platform default charset, which is UTF-8 on
		// Android. Otherwise every callback's onTEBSyncData receives the text.
		if (mInitPara.timSync && mIM != null) {
			String roomID = String.valueOf(mRoomId);
			mIM.a(roomID, data.getBytes());
		} else
			notifyCallback_onTEBSyncData(data);
	}


	/**
	 * Encodes a whole local file, or an asset when the path starts with ASSETS_PATH_HEAD. Returns
	 * null when the file cannot be opened or read. NO_WRAP keeps the output on one line so it can
	 * go straight into a data: URL. The stream is read to its end, since one read call may
	 * return fewer bytes than the file holds.
	 */
	public static String fileToBase64(String filePath, Context context) {
		String base64 = null;
		InputStream in = null;
		try {
			if (filePath.startsWith(ASSETS_PATH_HEAD))
			{
				// Example: the asset prefix followed by img/bg.png opens the asset img/bg.png.
				String assetspath = filePath.substring(ASSETS_PATH_HEAD.length());
				in = context.getAssets().open(assetspath);
			}
			else
				in = new FileInputStream(new File(filePath));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] bytes = new byte[8192];
			int len;
			while ((len = in.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			// Base64 grows the data by a third: a 3000-byte file becomes 4000 characters.
			base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// The stream is closed whether the read succeeded or failed; an error while closing is
			// only printed.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return base64;
	}

	    /*****************************************Callback Message ********************************************/

	static final Map<String, Integer> transfile_code = new HashMap<String, Integer>();


	/**
	 * Every notifier copies the list first, so a callback that adds or removes callbacks during
	 * dispatch does not disturb the iteration. Collected references are skipped but stay in
	 * callbacks.
	 */
	private void notifyCallback_onTEBError(int error, String errorInfo) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		for (WeakReference<TEduBoardController.TEduBoardCallback> callbackRef : callbacksTmp) {

			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBError(error, errorInfo);
			}

		}
	}

	private  void notifyCallback_onTEBWarning(int warning, String warningInfo) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		for (WeakReference<TEduBoardController.TEduBoardCallback> callbackRef : callbacksTmp) {
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBWarning(warning, warningInfo);
			}
		}
	}

	private  void notifyCallback_onTEBInit( ) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp= new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		for (WeakReference<TEduBoardController.TEduBoardCallback> callbackRef : callbacksTmp) {
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			a_2.b(TAG, "notifyCallback_onTEBInit " + c);
			if (c != null) {
				c.onTEBInit();
			}
		}
	}

	private  void notifyCallback_onTEBHistroyDataSyncCompleted() {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBHistroyDataSyncCompleted();
			}
		}
	}

	/**
	 * Reached only when page data is not sent through mIM.
	 */
	private  void notifyCallback_onTEBSyncData(String data) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBSyncData(data);

			}
		}
	}

	private void notifyCallback_onTEBUndoStatusChanged(boolean canUndo) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBUndoStatusChanged(canUndo);
			}
		}
	}
	private void notifyCallback_onTEBRedoStatusChanged(boolean canRedo) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBRedoStatusChanged(canRedo);
			}
		}
	}
	private void notifyCallback_onTEBImageStatusChanged(String boardId, String url,
									   int status) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBImageStatusChanged(boardId, url, status);
			}
		}
	}

	private  void notifyCallback_onTEBSetBackgroundImage(String url) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBSetBackgroundImage(url);
			}
		}
	}

	private void notifyCallback_onTEBBackgroundH5StatusChanged(String boardId, String url,
										 int status) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBBackgroundH5StatusChanged(boardId, url, status);
			}
		}
	}

	private  void notifyCallback_onTEBAddBoard(List<String> boardId, String currentFileId) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBAddBoard(boardId, currentFileId);
			}
		}
	}

	private  void notifyCallback_onTEBDeleteBoard(List<String> boardId, String currentFileId) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBDeleteBoard(boardId, currentFileId);
			}
		}
	}

	private  void notifyCallback_onTEBGotoBoard(String boardId, String currentFileId) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBGotoBoard(boardId, currentFileId);
			}
		}
	}

	private  void notifyCallback_onTEBAddTranscodeFile(String fileId) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBAddTranscodeFile(fileId);
			}
		}
	}

	private  void notifyCallback_onTEBDeleteFile(String fileId) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBDeleteFile(fileId);
			}
		}
	}

	private void notifyCallback_onTEBSwitchFile(String fileId) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBSwitchFile(fileId);
			}
		}
	}

	private void notifyCallback_onTEBFileUploadProgress(String fileid, int current, int total, int speed, float percent) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBFileUploadProgress(fileid, current, total, speed, percent);
			}
		}
	}

	private void notifyCallback_onTEBFileUploadStatus(String fileid, int status, int errorInt, String errorMsg) {
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBFileUploadStatus(fileid, status, errorInt, errorMsg);
			}
		}
	}

	private void notifyCallback_onTEBTransCodeProgress(String progress)
	{
		// Parses the page's progress JSON once and gives every callback the same result object.
		// Missing keys keep the defaults; a parse error keeps whatever was read before it, and
		// callbacks are still notified.
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		TEduBoardController.TEduBoardTranscodeFileResult tanscodeResult = new TEduBoardController.TEduBoardTranscodeFileResult();
		String userData = "";
		String err = "";
		String errmsg = "";
		try {
			JSONObject transFileStatusJason = new JSONObject(progress);
			if (transFileStatusJason.has("code"))
				err = transFileStatusJason.getString("code");
			if (transFileStatusJason.has("message"))
				errmsg = transFileStatusJason.getString("message");
			if (transFileStatusJason.has("status")) {
				String statusStr = transFileStatusJason.getString("status");
				// Status names map through transfile_code, e.g. FINISHED gives 6; any other name
				// gives 0.
				tanscodeResult.status = transfile_code.containsKey(statusStr) ? transfile_code.get(statusStr) : 0;
			}
			if (transFileStatusJason.has("taskId"))
				tanscodeResult.taskid = transFileStatusJason.getString("taskId");
			if (transFileStatusJason.has("pages"))
				tanscodeResult.pages = transFileStatusJason.getInt("pages");
			if (transFileStatusJason.has("progress"))
				tanscodeResult.progress = transFileStatusJason.getInt("progress");
			if (transFileStatusJason.has("resolution"))
				tanscodeResult.resolution = transFileStatusJason.getString("resolution");
			if (transFileStatusJason.has("resultUrl"))
				tanscodeResult.url = transFileStatusJason.getString("resultUrl");
			if (transFileStatusJason.has("thumbnailResolution"))
				tanscodeResult.thumbnailResolution = transFileStatusJason.getString("thumbnailResolution");
			if (transFileStatusJason.has("thumbnailUrl"))
				tanscodeResult.thumbnailUrl = transFileStatusJason.getString("thumbnailUrl");
			if (transFileStatusJason.has("title"))
				tanscodeResult.title = transFileStatusJason.getString("title");
			if (transFileStatusJason.has("userData"))
				userData = transFileStatusJason.getString("userData");

		} catch (Exception e) {
			e.printStackTrace();
		}

		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBFileTranscodeProgress(userData, err, errmsg, tanscodeResult);
			}
		}
	}

	private void notifyCallback_onTEBGotoStep(int currenPage, int totalPage)
	{
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBGotoStep(currenPage, totalPage);
			}
		}
	}

	private void notifyCallback_onTEBH5FileStatusChanged(String statusJson)
	{
		String fileId = "";
		// status defaults to 1 and fileId to an empty string when the key is missing or the JSON
		// cannot be parsed.
		int status = 1;
		try {
			JSONObject fileStatusJason = new JSONObject(statusJson);
			if (fileStatusJason.has("fileId"))
				fileId = fileStatusJason.getString("fileId");
			if (fileStatusJason.has("status"))
				status = fileStatusJason.getInt("status");

		} catch (Exception e) {
			e.printStackTrace();
		}
		a_2.a(TAG, "notifyCallback_onTEBH5FileStatusChanged: " + fileId + "|" + status);
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBH5FileStatusChanged(fileId, status);
			}
		}
	}

	private void notifyCallback_onTEBVideoStatusChanged(String status)
	{
		String fileId = "";
		// Defaults are status 0 and progress and duration 0; the doubles are narrowed to float for
		// the callback.
		int playStatus = 0;
		float duration = 0;
		float progress = 0;
		try {
			JSONObject videoStatusJason = new JSONObject(status);
			if (videoStatusJason.has("fileId"))
				fileId = videoStatusJason.getString("fileId");
			if (videoStatusJason.has("status"))
				playStatus = videoStatusJason.getInt("status");
			if (videoStatusJason.has("progress"))
				progress = (float) videoStatusJason.getDouble("progress");
			if (videoStatusJason.has("duration"))
				duration = (float) videoStatusJason.getDouble("duration");
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<WeakReference<TEduBoardController.TEduBoardCallback>> callbacksTmp = new ArrayList<WeakReference<TEduBoardController.TEduBoardCallback>>(callbacks);
		Iterator<WeakReference<TEduBoardController.TEduBoardCallback>> iterator = callbacksTmp.iterator();
		while (iterator.hasNext()) {
			WeakReference<TEduBoardController.TEduBoardCallback> callbackRef = iterator.next();
			TEduBoardController.TEduBoardCallback c = callbackRef.get();
			if (c != null) {
				c.onTEBVideoStatusChanged(fileId, playStatus, progress, duration);
			}
		}
	}

	/******************************* Private Definition ******************************************/

	/* Basic Information Print */
	private void printBasicInfo()
	{
		// Runs from the constructor, so the SDK, web and device versions are written once per
		// controller.
		a_2.b(TAG, "========================================================================================================");
		String info = String.format("===========Board SDK Version:%s Web Version: %s Device Name:%s System Version:%s =========", getVersion(), WEB_VERSION, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE);
		a_2.b(TAG, info);
		a_2.b(TAG, "========================================================================================================");
	}

	/**
	 * what code for Base64 results; posted Runnables also carry what 0 but never reach
	 * handleMessage, because a Handler runs a message's callback instead.
	 */
	static final int MSG_ID_BASE64_RESULT = 0;

	/**
	 * Native SDK version, sent to the page as nativeVersion and printed by printBasicInfo.
	 */
	public static String getVersion() {
		return "2.4.0.292";
	}



}
