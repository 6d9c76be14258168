package com.tencent.teduboard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.tencent.teduboard.a.a_2;

import java.util.List;

/**
 * TEduBoardController is a control interface for classroom drawing boards
 */
public class TEduBoardController {

    /**
     * Set once in the constructor and never reassigned. Every public method forwards to it
     * unchanged.
     */
    private TEduBoardControllerImpl mImpl;

    public TEduBoardController(Context context) {
        mImpl = new TEduBoardControllerImpl(context);
    }

    /**
     * Bind TEBCallback callback
     *
     * @param callback TEduBoardCallback callback for asynchronous events
     */
    public void addCallback(TEduBoardCallback callback) {
        mImpl.addCallback(callback);
    }

    /**
     * Remove TEBCallback callback
     *
     * @param callback TEduBoardCallback callback
     */
    public void removeCallback(TEduBoardCallback callback) {
        mImpl.removeCallback(callback);
    }

    /**
     * Initialize the whiteboard class
     *
     * @param authParam Authentication parameters
     * @param desire Initialization option passed on to the implementation
     * @param initParam Initialize Parameters
     */
    public void init(TEduBoardAuthParam authParam, int desire, final TEduBoardInitParam initParam) {
        // authParam, desire and initParam are forwarded as given, with no checks here.
        mImpl.init(authParam, desire, initParam);
    }

    /**
     * Make whiteboard rendering pane
     *
     * @return View
     */
    public View getBoardRenderView() {
        return mImpl.getBoardRenderView();
    }

    /**
     * Refresh whiteboard rendering size
     */
    public void refresh() {
        // The public name is refresh, but it calls resize on the implementation.
        mImpl.resize();
    }

    /**
     * Handles notifications of signaling received from the TIM
     *
     * @param data The signaling data
     */
    public void addSyncData(String data) {
        mImpl.addSyncData(data);
    }

    /**
     * Set data Sync is enabled
     *
     * @param enable
     */
    public void setDataSyncEnable(boolean enable) {
        mImpl.setDataSyncEnable(enable);
    }

    /**
     * Gets whiteboard data Sync availability
     *
     * @return Return value See Declaration dataSyncEnable
     */
    public boolean isDataSyncEnable() {
        return mImpl.isDataSyncEnable();
    }

    /**
     * Reset the whiteboard, clear existing drawings and delete the whiteboard
     */
    public void reset() {
        mImpl.reset();
    }

    /**
     * Gets the SDK version
     */
    public static String getVersion() {
        // Static, so it can be called before any controller exists.
        return TEduBoardControllerImpl.getVersion();
    }

    /**
     * Gets the synchronized time
     *
     * @return time
     */
    public long getSyncTime() {
        return mImpl.getSyncTime();
    }

    /**
     * Synchronizes the remote time of a user
     *
     * @param userId user ID
     * @param time remote time
     */
    public void syncRemoteTime(String userId, long time) {
        mImpl.syncRemoteTime(userId, time);
    }

    /**
     * Set the drawing board is enabled
     *
     * @param enable
     */
    public void setDrawEnable(boolean enable) {
        mImpl.setDrawEnable(enable);
    }

    /**
     * Gets whether drawing is enabled
     *
     * @return Return value See Declaration drawEnable
     */
    public boolean isDrawEnable() {
        return mImpl.isDrawEnable();
    }

    /**
     * Set the list of users that are allowed to draw
     *
     * @param accessibleUsers
     */
    public void setAccessibleUsers(List<String> accessibleUsers) {
        mImpl.setAccessibleUsers(accessibleUsers);
    }

    /**
     * Set global background color
     *
     * @param color setTEduBoardColorThe color of the
     */
    public void setGlobalBackgroundColor(TEduBoardColor color) {
        mImpl.setGlobalBackgroundColor(color);
    }

    /**
     * Gets the global background color
     *
     * @return globalBackgroundColor
     */
    public TEduBoardColor getGlobalBackgroundColor() {
        return mImpl.getGlobalBackgroundColor();
    }

    /**
     * Sets the background color of the current whiteboard
     *
     * @param color setTEduBoardColorThe color of the
     */
    public void setBackgroundColor(TEduBoardColor color) {
        mImpl.setBackgroundColor(color);
    }

    /**
     * Gets the background color of the current whiteboard
     *
     * @return backgroundColor
     */
    public TEduBoardColor getBackgroundColor() {
        return mImpl.getBackgroundColor();
    }

    /**
     * Set drawing mode
     *
     * @param drawType Drawing mode
     */
    public void setToolType(int drawType) {
        mImpl.setToolType(drawType);
    }

    /**
     * Gets the drawing mode
     *
     * @return TEduBoardToolType
     */
    public int getToolType() {
        return mImpl.getToolType();
    }

    /**
     * Sets the related mouse pointer icon
     *
     * @param toolType Drawing mode
     * @param cursorIcon Mouse pointer icon Configurations
     */
    public void setCursorIcon(int toolType, TEduBoardCursorIcon cursorIcon) {
        mImpl.setCursorIcon(toolType, cursorIcon);
    }

    /**
     * Sets the color of the brush
     *
     * @param brushColor settingsTEduBoardThe foreground color of the
     */
    public void setBrushColor(TEduBoardColor brushColor) {
        mImpl.setBrushColor(brushColor);
    }

    /**
     * Gets the color of the brush
     *
     * @return brushColor
     */
    public TEduBoardColor getBrushColor() {
        return mImpl.getBrushColor();
    }

    /**
     * Sets the brush thick degree
     *
     * @param brushThin The width ratio of the brush
     */
    public void setBrushThin(int brushThin) {
        mImpl.setBrushThin(brushThin);
    }

    /**
     * Gets the brush thick degree
     *
     * @return brushThin
     */
    public int getBrushThin() {
        return mImpl.getBrushThin();
    }

    /**
     * Sets the color of the text
     *
     * @param textColor settingsTEduBoardThe foreground color of the
     */
    public void setTextColor(TEduBoardColor textColor) {
        mImpl.setTextColor(textColor);
    }

    /**
     * Gets the color of the text
     *
     * @return textColor
     */
    public TEduBoardColor getTextColor() {
        return mImpl.getTextColor();
    }

    /**
     * Set the font size
     *
     * @param textSize Font size
     */
    public void setTextSize(int textSize) {
        mImpl.setTextSize(textSize);
    }

    /**
     * Gets the current font size
     *
     * @return textSize
     */
    public int getTextSize() {
        return mImpl.getTextSize();
    }

    /**
     * Set the text style
     *
     * @param textStyle Handwriting style
     */
    public void setTextStyle(int textStyle) {
        mImpl.setTextStyle(textStyle);
    }

    /**
     * Gets the handwriting style currently used
     *
     * @return textStyle
     */
    public int getTextStyle() {
        return mImpl.getTextStyle();
    }

    /**
     * Clear drawings
     *
     * @param bSaveStep Whether to save clear operation steps
     */
    public void clear(boolean bSaveStep) {
        mImpl.clear(bSaveStep);
    }

    /**
     * Clear drawings
     *
     * @param bSaveStep Whether to save clear operation steps
     * @param bSaveBoardBg Whether to keep board background（Includes background images and background colors）
     */
    public void clear(boolean bSaveStep, boolean bSaveBoardBg) {
        // The one-argument clear does not take bSaveBoardBg; this overload passes it on
        // explicitly.
        mImpl.clear(bSaveStep, bSaveBoardBg);
    }

    /**
     * Sets the lines of the painted lines and arrows
     *
     * @param lineStyle Draw line style（Solid arrow, dotted arrow..）
     */
    public void setLineStyle(TEduBoardLineStyle lineStyle) {
        mImpl.setLineStyle(lineStyle);
    }

    /**
     * Gets the current setting style of the line Segment and arrow
     *
     * @return lineStyle
     */
    public TEduBoardLineStyle getLineStyle() {
        return mImpl.getLineStyle();
    }

    /**
     * Set Oval drawing mode
     * @param drawMode
     */
    public void setOvalDrawMode(int drawMode) {
        mImpl.setOvalDrawMode(drawMode);
    }

    /**
     * Gets the oval drawing mode
     *
     * @return ovalDrawMode
     */
    public int getOvalDrawMode() {
        return mImpl.getOvalDrawMode();
    }

    /**
     * 添加图片并设置到白板背景
     *
     * @param url picture URL
     * @param imageFitMode The way you want the image to fit
     */
    public void setBackgroundImage(String url, int imageFitMode) {
        mImpl.setBackgroundImage(url, imageFitMode);
    }


    /**
     * 添加H5PPT根据url, 并设置到白板背景
     *
     * @param url The URL of the h5PPT
     */
    public void setBackgroundH5(String url) {
        mImpl.setBackgroundH5(url);
    }

    /**
     * Withdraw the last step
     */
    public void undo() {
        mImpl.undo();
    }

    /**
     * Redo the last step
     */
    public void redo() {
        mImpl.redo();
    }

    /**
     * Add a whiteboard
     *
     * @param boardType whiteboard parameter
     * @return Returns the id of the new whiteboard
     */
    public String addBoard(String boardType) {
        return mImpl.addBoard(boardType);
    }

    /**
     * Delete the whiteboard
     *
     * @param boardType whiteboardID
     */
    public void deleteBoard(String boardType) {
        mImpl.deleteBoard(boardType);
    }

    /**
     * Undo to previous step
     */
    public void prevStep() {
        mImpl.prevStep();
    }

    /**
     * Go to next step
     */
    public void nextStep() {
        mImpl.nextStep();
    }

    /**
     * Switch to the previous whiteboard
     */
    public void prevBoard() {
        // This overload always passes false for isSync. Use prevBoard(true) to request
        // synchronisation.
        mImpl.prevBoard(false);
    }

    /**
     * Switch to the next whiteboard
     */
    public void nextBoard() {
        // This overload always passes false for isSync. Use nextBoard(true) to request
        // synchronisation.
        mImpl.nextBoard(false);
    }

    /**
     * Switch to the specified whiteboard
     *
     * @param boardID whiteboardID
     */
    public void gotoBoard(String boardID) {
        // This overload always passes false for isSync. Use gotoBoard(id, true) to request
        // synchronisation.
        mImpl.gotoBoard(boardID, false);
    }

    /**
     * Switch to previous whiteboard（In synchronous Settings）
     *
     * @param isSync whether to synchronize
     */
    public void prevBoard(boolean isSync) {
        mImpl.prevBoard(isSync);
    }

    /**
     * Switch to the next whiteboard（In synchronous Settings）
     *
     * @param isSync whether to synchronize
     */
    public void nextBoard(boolean isSync) {
        mImpl.nextBoard(isSync);
    }

    /**
     * Switch to the specified whiteboard（In synchronous Settings）
     *
     * @param boardID whiteboardID
     * @param isSync whether to synchronize
     */
    public void gotoBoard(String boardID, boolean isSync) {
        mImpl.gotoBoard(boardID, isSync);
    }

    /**
     * 获取当前白板
     *
     * @return 白板ID
     */
    public String getCurrentBoard() {
        return mImpl.getCurrentBoard();
    }

    /**
     * 获取白板列表
     *
     * @return 白板列表
     */
    public List<String> getBoardList() {
        return mImpl.getBoardList();
    }

    /**
     * Set the aspect ratio of the whiteboard
     */
    public void setBoardRatio(String ratio) {
        mImpl.setBoardRatio(ratio);
    }

    /**
     * Get the aspect ratio of the whiteboard
     *
     * @return 例如：4：3
     */
    public String getBoardRatio() {
        return mImpl.getBoardRatio();
    }

    /**
     * Set the zoom size of the whiteboard
     *
     * @param scale 宽高百分比
     */
    public void setBoardScale(int scale) {
        mImpl.setBoardScale(scale);
    }

    /**
     * Get the whiteboard scaling size
     *
     * @return 宽高百分比
     */
    public int getBoardScale() {
        return mImpl.getBoardScale();
    }

    /**
     * Set the content scale mode of the whiteboard
     *
     * @param contentFitMode Content scaling mode
     */
    public void setBoardContentFitMode(int contentFitMode) {
        mImpl.setBoardContentFitMode(contentFitMode);
    }

    /**
     * Get the whiteboard content scale mode
     *
     * @return TEduBoardContentFitMode
     */
    public int getBoardContentFitMode() {
        return mImpl.getBoardContentFitMode();
    }

    /**
     * Add file conversion config
     *
     * @param url The locally added file URL
     * @param config Document conversion Parameters
     */
    public void applyFileTranscode(String url, TEduBoardTranscodeConfig config) {
        mImpl.applyFileTranscode(url, config);
    }

    /**
     * Request the file conversion progress status
     *
     * @param docId The document ID
     */
    public void getFileTranscodeProgress(String docId) {
        mImpl.getFileTranscodeProgress(docId);
    }

    /**
     * Add files that need to be converted
     *
     * @param fileResult TEduBoardTranscodeFileResult结构
     * @return Got the document ID
     */
    public String addTranscodeFile(TEduBoardTranscodeFileResult fileResult) {
        String fileId = "";
        if (fileResult != null) {
            // A null result is not passed on: the method returns an empty string, so callers can
            // test for "" without a null check. Only title, resolution, url and pages are
            // forwarded; status, taskid, thumbnailUrl, progress and thumbnailResolution are
            // ignored here.
            fileId = mImpl.addTranscodeFile(fileResult.title, fileResult.resolution, fileResult.url, fileResult.pages);
        }
        return fileId;
    }

    /**
     * 添加一张图片到白板中央
     *
     * @param imageUrl picture URL
     */
    public void addImageElement(String imageUrl) {
        mImpl.addImageElement(imageUrl);
    }

    /**
     * Delete the document
     *
     * @param fileId 文档ID
     */
    public void deleteFile(String fileId) {
        mImpl.deleteFile(fileId);
    }

    /**
     * Switch to the specified document
     *
     * @param fileId 文档ID
     */
    public void switchFile(String fileId) {
        mImpl.switchFile(fileId);
    }

    /**
     * Switch to the document and specify the whiteboard and page
     *
     * @param fileId 文档ID
     * @param boardId 白板ID
     * @param pageIndex page number
     */
    public void switchFile(String fileId, String boardId, int pageIndex) {
        mImpl.switchFile(fileId, boardId, pageIndex);
    }

    /**
     * Get the currently opened document ID
     *
     * @return 文档ID
     */
    public String getCurrentFile() {
        return mImpl.getCurrentFile();
    }

    /**
     * Get the list of the document
     *
     * @return TEduBoardFileInfo
     */
    public List<TEduBoardFileInfo> getFileInfoList() {
        return mImpl.getFileInfoList();
    }

    /**
     * File information can be obtained by document ID
     *
     * @param fileId 文档ID
     * @return TEduBoardFileInfo
     */
    public TEduBoardFileInfo getFileInfo(String fileId) {
        return mImpl.getFileInfo(fileId);
    }

    /**
     * List of the document's boardIds
     *
     * @param fileId 文档ID
     * @return 白板ID列表
     */
    public List<String> getFileBoardList(String fileId) {
        return mImpl.getFileBoardList(fileId);
    }

    /**
     * Clears the drawings in the document
     *
     * @param fileId 文档ID
     */
    public void clearFileDraws(String fileId) {
        mImpl.clearFileDraws(fileId);
    }

    /**
     * Gets a list of thumbnails for the file
     *
     * @param fileId 文档ID
     * @return Thumbnail URL list
     */
    public List<String> getThumbnailImages(String fileId) {
        return mImpl.getThumbnailImages(fileId);
    }

    /**
     * Add video file
     *
     * @param url 视频URL
     * @return 文档ID
     */
    public String addVideoFile(String url) {
        return mImpl.addVideoFile(url);
    }

    /**
     * 设置视频控制栏的显示与否
     *
     * @param visible visible
     */
    public void showVideoControl(boolean visible) {
        mImpl.showVideoControl(visible);
    }

    /**
     * video playing
     */
    public void playVideo() {
        mImpl.playVideo();
    }

    /**
     * Video pause
     */
    public void pauseVideo() {
        mImpl.pauseVideo();
    }

    /**
     * Jump to the specified time
     *
     * @param time 跳转时间（秒）
     */
    public void seekVideo(float time) {
        // The time is a float number of seconds, so fractions of a second are allowed.
        mImpl.seekVideo(time);
    }

    /**
     * Set the video status to be synchronized
     *
     * @param isEnable
     */
    public void setSyncVideoStatusEnable(boolean isEnable) {
        mImpl.setSyncVideoStatusEnable(isEnable);
    }

    /**
     * Starts synchronizing video information
     *
     * @param videoId The video ID
     */
    public void startSyncVideoStatus(String videoId) {
        mImpl.startSyncVideoStatus(videoId);
    }

    /**
     * Stop synchronizing video information
     */
    public void stopSyncVideoStatus() {
        mImpl.stopSyncVideoStatus();
    }

    /**
     * Add H5 files for normal display
     *
     * @param url H5 file URL
     * @return 文档ID
     */
    public String addH5File(String url) {
        return mImpl.addH5File(url);
    }

    /**
     * The offsets are in pixels from the icon to the real pointer position. The cursor defaults to
     * "none" and the url to null.
     */
    public static class TEduBoardCursorIcon {
        // Cursor type（Default：none）
        public String cursor = "none";

        // Cursor图片或文件的url
        public String url = null;

        // 指针实际位置距icon偏移量，单位px
        public int offsetX = 0;
        public int offsetY = 0;
    }

    /**
     * The resolution fields default to empty strings, and isStaticPPT defaults to false.
     */
    public static class TEduBoardTranscodeConfig {
        // 转码结果小边的尺寸
        public String minResolution = "";
        // 是否为静态PPT（默认false）
        public boolean isStaticPPT = false;
        // 缩略图小边(min(w,h))分辨率（默认无缩略图）
        public String thumbnailResolution = "";
    }

    public static class TEduBoardTranscodeFileResult {
        public String title;
        public String resolution;
        // 转码状态，参见TEduBoardFileTranscodeStatus
        public int status;
        public String taskid;
        public String url;
        public String thumbnailUrl;
        /**
         * Stays 0 until set. This value is forwarded as the page count by addTranscodeFile.
         */
        public int pages = 0;
        public float progress = 0;
        public String thumbnailResolution;

        /**
         * The status starts as CREATED (3), not 0. No status constant has the value 0, and 1 means
         * an error.
         */
        public TEduBoardTranscodeFileResult() {
            status = TEduBoardFileTranscodeStatus.TEDU_BOARD_FILE_TRANSCODE_CREATED;
        }
    }

    public static class TEduBoardLineStyle {
        // 线段类型
        public int lineType;
        // 开始点的箭头类型
        public int startArrowType;
        // 结束点的箭头类型
        public int endArrowType;
    }

    /**
     * Every field has a default, so a fresh instance can be passed to init unchanged. Colors here
     * are built as (red, green, blue, alpha), while the hex in the field notes lists alpha last.
     * toHex puts alpha first, so the default brushColor prints as "#ffff0000".
     */
    public static class TEduBoardInitParam {
        // 显示比例：值为宽：高，例如：16：9
        public String ratio = "16:9";

        // 是否可以画画（默认：true）
        public boolean drawEnable = true;

        // 全局背景颜色（默认：#ffffffff）
        public TEduBoardColor globalBackgroundColor = new TEduBoardColor(255, 255, 255, 255);

        // 当前操作工具（默认：TEDU_BOARD_TOOL_TYPE_PEN）
        public int toolType = TEduBoardToolType.TEDU_BOARD_TOOL_TYPE_PEN;

        // 画笔的颜色（默认：#ff0000ff，画笔线的颜色）
        public TEduBoardColor brushColor = new TEduBoardColor(255, 0, 0, 255);

        // 画笔粗度系数（默认：100）
        public int brushThin = 100;

        // 文字颜色（默认：#000000ff，输入文字的颜色）
        public TEduBoardColor textColor = new TEduBoardColor(0, 0, 0, 255);

        // 文字大小（默认：320）
        public int textSize = 320;

        // 文字样式（默认：TEDU_BOARD_TEXT_STYLE_NORMAL，正常、斜体、加粗等）
        public int textStyle = TEduBoardTextStyle.TEDU_BOARD_TEXT_STYLE_NORMAL;

        // 是否使用TIM直接同步白板绘制数据（默认true）
        public boolean timSync = true;

        // TIM预加载历史白板数据深度，默认5张白板
        public int preloadDepth = 5;

        // 光标平滑深度（默认0.1）
        public float smoothLevel = 0.1f;

        // 是否可以Sync（默认true）
        public boolean dataSyncEnable = true;

        // 内容渲染模式，默认值为TEDU_BOARD_CONTENT_FIT_MODE_NONE
        public int contentFitMode = TEduBoardContentFitMode.TEDU_BOARD_CONTENT_FIT_MODE_NONE;

        // 显示远端加载进度条，默认false
        public boolean progressEnable = false;
    }

    public static class TEduBoardFileInfo {
        // 文档ID
        public String fileId;
        // 文档名称
        public String title;
        // 下载文档地址
        public String downloadUrl;
        // 文档包含页数
        public int pageCount;
        // 文档显示页码
        public int pageIndex;
        // 白板列表
        public List<TEduBoardInfo> boardInfoList;

        /**
         * The url argument is stored as downloadUrl. The board list is kept by reference, not
         * copied.
         */
        public TEduBoardFileInfo(String fileId, String title, String url, int pageCount, int pageIndex, List<TEduBoardInfo> boardInfoList) {
            this.fileId = fileId;
            this.title = title;
            this.downloadUrl = url;
            this.pageCount = pageCount;
            this.pageIndex = pageIndex;
            this.boardInfoList = boardInfoList;
        }

        @Override
        public String toString() {
            // The string labels pageIndex as currentPageIndex and leaves out boardInfoList.
            return "TEduBoardFileInfo{" +
                    "fileId='" + fileId + '\'' +
                    ", title='" + title + '\'' +
                    ", downloadUrl='" + downloadUrl + '\'' +
                    ", pageCount=" + pageCount +
                    ", currentPageIndex=" + pageIndex +
                    '}';
        }
    }

    public static class TEduBoardInfo {
        public String boardId;
        public TEduBoardColor backgroundColor;
        public String backgroundUrl;

        /**
         * The argument order is id, url, color, which differs from the field order. Swapping url
         * and color will not compile, but check the order when reading call sites.
         */
        public TEduBoardInfo(String boardId, String backgroundUrl, TEduBoardColor backgroundColor) {
            this.boardId = boardId;
            this.backgroundColor = backgroundColor;
            this.backgroundUrl = backgroundUrl;
        }
    }

    /**
     * Color
     */
    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        /**
         * Channels are stored as given with no range check. The hex, RGBA and int conversions
         * assume 0..255.
         */
        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        /**
         * 参考Android库Color定义，用0xAARRGGBB
         * @param color
         */
        public TEduBoardColor(int color) {
            //计算RGBA
            alpha = (color >> 24) & 0xff;
            // Each channel is the byte at its shift, read from 0xAARRGGBB. For example, 0x80FF8000
            // gives alpha 128, red 255, green 128, blue 0. The & 0xff on alpha is needed because
            // >> copies the sign bit down, so any alpha of 0x80 or more would otherwise come out
            // negative.
            red = (color >> 16) & 0xff;
            green = (color >> 8) & 0xff;
            blue = (color >> 0) & 0xff;
        }

        /**
         * String init
         * @param color		Color.parseColor可解析的颜色字串，如"#aarrggbb"
         */
        public TEduBoardColor(String color) {
            //判断是否空字串
            if(!TextUtils.isEmpty(color)) {
                // Color.parseColor throws on text it cannot read. For null, empty or unparsable
                // input no field is assigned, so all four channels stay at Java's default of 0 and
                // the constructor never throws.
                try {
                    //如果不符合条件会抛出异常，所以在保护中使用
                    convert(Color.parseColor(color));
                }
                catch(Exception e) {
                    a_2.c("TEduBoard", "TEduBoardColor: para error, " + color);
                    // The failure is only printed. Callers cannot tell a bad string from a real
                    // zero color except by inspecting the fields.
                    e.printStackTrace();
                }
            }
        }

        /**
         * Two colors are equal only when all four channels match and both have exactly the same
         * class, so an instance of a subclass never equals a plain TEduBoardColor.
         */
        public boolean equals(Object o) {
            //比较地址
            if (this == o) {
                return true;
            }

            //比较内容
            if(o != null && getClass() == o.getClass()) {
                TEduBoardColor colorObj2 = (TEduBoardColor) o;
                if(this.red != colorObj2.red || this.green != colorObj2.green
                        || this.blue != colorObj2.blue || this.alpha != colorObj2.alpha) {
                    return false;
                }
                else {
                    return true;
                }
            }

            return false;
        }

        private void convert(int color) {
            // Uses the same 0xAARRGGBB unpacking as the int constructor. It is applied to the
            // value from Color.parseColor, so both constructors give the same channels for the
            // same packed color.
            alpha = (color >> 24) & 0xff;
            red = (color >> 16) & 0xff;
            green = (color >> 8) & 0xff;
            blue = (color >> 0) & 0xff;
        }

        /**
         * 转换成"#aarrggbb"，8位hex数值
         * @return
         */
        public String toHex() {
            // Alpha comes first, the order Color.parseColor reads, so the result can be passed
            // back to the String constructor. For example, (255, 0, 0, 255) gives "#ffff0000". Two
            // hex digits per channel hold only for channels in 0..255.
            return String.format("#%02x%02x%02x%02x", alpha, red, green, blue);
        }

        /**转换成"rgba(255,255,255,1.0)"，rgb+Alpha数值
         * @return
         */
        public String toRGBA() {
            // Alpha is scaled from 0..255 to 0..1 and printed with six decimals. For example,
            // alpha 128 prints as 0.501961 and 255 as 1.000000, while RGB stay integers.
            return String.format("rgba(%d,%d,%d,%f)", red, green, blue, (double)alpha / 255);
        }

        /**
         * Convert to Int value, alpha not included
         * @return
         */
        public int toInt() {
            // Alpha is dropped, so colors that differ only in alpha give the same int. For
            // example, (255, 128, 0, any) gives 0xFF8000 = 16744448. The channels are combined
            // with +, so the result is a clean 0xRRGGBB only when each channel is in 0..255.
            return (red << 16) + (green << 8) + (blue);
        }

        /**
         * Used to modify the internal parameters of a color
         * @param red		red分量
         * @param green		green分量
         * @param blue		blue分量
         * @param alpha		alpha分量
         */
        public void set(int red, int green, int blue, int alpha) {
            // Changes this object in place. Every holder of the same reference sees the new
            // channels.
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }
    }

    /**
     * The three values are stored as given and passed to init, with no checks here.
     */
    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    /**
     * The interface has no default methods, so every implementation must define every callback,
     * even unused ones.
     */
    public interface TEduBoardCallback {
        /**
         * SDK初始化完成时的事件通知
         */
        void onTEBInit();

        /**
         * 同步数据的事件通知
         *
         * @param data sync data
         */
        void onTEBSyncData(String data);

        /**
         * 历史数据同步完成时的事件通知
         */
        void onTEBHistroyDataSyncCompleted();

        /**
         * Error event notification
         *
         * @param errorCode Error code
         * @param error Error message
         */
        void onTEBError(int errorCode, String error);

        /**
         * Warning event notification
         *
         * @param warningCode Warning code
         * @param warning Warning message
         */
        void onTEBWarning(int warningCode, String warning);

        /**
         * 图片加载状态的事件通知
         *
         * @param boardId 白板ID
         * @param url 加载的图片地址
         * @param status 图片加载状态，参见TEduBoardImageStatus
         */
        void onTEBImageStatusChanged(String boardId, String url, int status);

        /**
         * H5File on status changed event notification
         *
         * @param fileId 文件ID（与addH5File的返回值一致）
         * @param status 加载状态，参见TEduBoardH5FileStatus
         */
        void onTEBH5FileStatusChanged(String fileId, int status);

        /**
         * H5Courseware load status event notification
         *
         * @param boardId 白板ID
         * @param url H5课件地址
         * @param status 加载状态，参见TEduBoardBackgroundH5Status
         */
        void onTEBBackgroundH5StatusChanged(String boardId, String url, int status);

        /**
         * The background image is set to the whiteboardDone event notification
         *
         * @param url Image address
         */
        void onTEBSetBackgroundImage(String url);

        /**
         * Switch the step of the courseware
         *
         * @param step Current step
         * @param totalStep Total step
         */
        void onTEBGotoStep(int step, int totalStep);

        /**
         * Add a whiteboardDone event notification
         *
         * @param newBoards Newly added whiteboard IDs
         * @param fileId Multi-page file ID
         */
        void onTEBAddBoard(List<String> newBoards, String fileId);

        /**
         * Delete a whiteboardDone event notification
         * @param boardIDList deleted whiteboard ID collection
         * @param fileId Multi-page file ID
         */
        void onTEBDeleteBoard(List<String> boardIDList, String fileId);

        /**
         * Switch the whiteboard
         *
         * @param newBoardId The newly selected whiteboard ID
         * @param fileId Multi-page file ID
         */
        void onTEBGotoBoard(String newBoardId, String fileId);

        /**
         * Undo button status notification
         * @param bEnable Undo button is enabled（true：可以undo，false：禁止undo）
         */
        void onTEBUndoStatusChanged(boolean bEnable);

        /**
         * Redo button status notification
         *
         * @param bEnable Redo button is enabled（true：可以redo，false：禁止redo）
         */
        void onTEBRedoStatusChanged(boolean bEnable);

        /**
         * Add file conversion tasks for files that need to be converted
         *
         * @param docId 文档ID
         */
        void onTEBAddTranscodeFile(String docId);

        /**
         * Document conversion progress notification
         *
         * @param path 转码文件
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         * @param result TEduBoardTranscodeFileResult结构
         */
        void onTEBFileTranscodeProgress(String path, String errorCode, String errorMsg, TEduBoardTranscodeFileResult result);

        /**
         * 添加文件Callback：上传状态，用于刷新UI
         *
         * @param docId docId
         * @param status 上传状态，参见TEduBoardUploadStatus
         * @param errorCode 错误码
         * @param msg 错误信息
         */
        void onTEBFileUploadStatus(String docId, int status, int errorCode, String msg);

        /**
         * 文件Upload progress callback：用于刷新进度条UI
         *
         * @param docId docId
         * @param totalSize 总长度
         * @param uploadedSize 已上传长度
         * @param percent 进度条百分比
         * @param speed			Transmission speed
         */
        void onTEBFileUploadProgress(String docId, int totalSize, int uploadedSize, int percent, float speed);

        /**
         * Delete the document event callback
         *
         * @param fileId The document that was deleted
         */
        void onTEBDeleteFile(String fileId);

        /**
         * Switch document event callback
         *
         * @param fileId 切换到的文档ID
         */
        void onTEBSwitchFile(String fileId);

        /**
         * 视频状态变化的事件通知
         *
         * @param fileId 文档ID
         * @param status 视频状态，参见TEduBoardVideoStatus
         * @param progress 当前进度
         * @param duration 视频时长
         */
        void onTEBVideoStatusChanged(String fileId, int status, float progress, float duration);

    }

    public interface TEduBoardH5FileStatus{
        int TEDU_BOARD_H5_FILE_STATUS_LOADING = 1;
        int TEDU_BOARD_H5_FILE_STATUS_LOADED = 2;
    }

    /**
     * Video statuses start at 1, with 1 meaning an error.
     */
    public interface TEduBoardVideoStatus{
        int TEDU_BOARD_VIDEO_STATUS_ERROR = 1;
        int TEDU_BOARD_VIDEO_STATUS_LOADING = 2;
        int TEDU_BOARD_VIDEO_STATUS_LOADED = 3;
        int TEDU_BOARD_VIDEO_STATUS_PLAYED = 4;
        int TEDU_BOARD_VIDEO_STATUS_PLAYING = 5;
        int TEDU_BOARD_VIDEO_STATUS_PAUSED = 6;
        int TEDU_BOARD_VIDEO_STATUS_SEEKED = 7;
        int TEDU_BOARD_VIDEO_STATUS_ENDED = 8;

    }

    /**
     * 文件转码Status
     */
    public interface TEduBoardFileTranscodeStatus{
        /**
         * The numbers are not in lifecycle order: ERROR is 1, and the default for a new result is
         * CREATED (3).
         */
        int TEDU_BOARD_FILE_TRANSCODE_ERROR = 1;			//转码失败
        int TEDU_BOARD_FILE_TRANSCODE_UPLOADING = 2;		//上传中
        int TEDU_BOARD_FILE_TRANSCODE_CREATED = 3;		//转码任务已创建
        int TEDU_BOARD_FILE_TRANSCODE_QUEUE = 4;			//排队等待转码中
        int TEDU_BOARD_FILE_TRANSCODE_PROCESSING = 5;		//正在转码中
        int TEDU_BOARD_FILE_TRANSCODE_FINISHED = 6;		//转码完成
    }

    /**
     * 文档显示内容方式
     */
    public interface TEduBoardContentFitMode{
        int TEDU_BOARD_CONTENT_FIT_MODE_NONE = 0;			// 默认，白板不做额外处理
        int TEDU_BOARD_CONTENT_FIT_MODE_CENTER_INSIDE = 1;	// 白板根据内容调整为内容的实际比例，内容会完整展示，可能会有部分区域留白
        int TEDU_BOARD_CONTENT_FIT_MODE_CENTER_COVER = 2;	// 白板根据内容调整为内容的实际比例，内容会完整铺满展示
    }

    public interface TEduBoardBackgroundH5Status{
        int TEDU_BOARD_BACKGROUND_H5_STATUS_LOADING = 1;		//正在加载
        int TEDU_BOARD_BACKGROUND_H5_STATUS_LOAD_FINISH = 2;	//加载完成，或是加载失败
    }

    public interface TEduBoardUploadStatus {
        int TEDU_BOARD_UPLOAD_STATUS_SUCCEED = 1;
        int TEDU_BOARD_UPLOAD_STATUS_FAILED = 2;
    }

    /**
     * 字体显示样式
     */
    public interface TEduBoardTextStyle {
        /**
         * The values act as bit flags: BOLD_ITALIC (3) equals BOLD (1) | ITALIC (2).
         */
        int TEDU_BOARD_TEXT_STYLE_NORMAL = 0;		//正常
        int TEDU_BOARD_TEXT_STYLE_BOLD = 1;		//加粗
        int TEDU_BOARD_TEXT_STYLE_ITALIC = 2;		//斜体
        int TEDU_BOARD_TEXT_STYLE_BOLD_ITALIC = 3;	//加粗+斜体
    }

    /**
     * 图片加载状态
     */
    public interface TEduBoardImageStatus {
        int TEDU_BOARD_IMAGE_STATUS_LOADING = 1;					//正在加载
        int TEDU_BOARD_IMAGE_STATUS_LOAD_DONE = 2;				//加载完成
        int TEDU_BOARD_IMAGE_STATUS_LOAD_ABORT = 3;				//加载终止
        int TEDU_BOARD_IMAGE_STATUS_LOAD_ERROR = 4;				//加载错误
    }

    /**
     * 图片显示模式
     */
    public interface TEduBoardImageFitMode {
        int TEDU_BOARD_IMAGE_FIT_MODE_CENTER = 0;					//居中显示
        /**
         * Values 1 to 3 are unused, so the left, top, right and bottom modes are 4 to 7. Pass
         * these constants, not a position index.
         */
        int TEDU_BOARD_IMAGE_FIT_MODE_LEFT = 4;					//靠左显示
        int TEDU_BOARD_IMAGE_FIT_MODE_TOP = 5;					//靠上显示
        int TEDU_BOARD_IMAGE_FIT_MODE_RIGHT = 6;					//靠右显示
        int TEDU_BOARD_IMAGE_FIT_MODE_BOTTOM = 7;					//靠下显示
    }

    /**
     * 椭圆模式
     */
    public interface TEduBoardOvalDrawMode {
        /**
         * Oval modes start at 1. A value of 0 matches neither mode.
         */
        int TEDU_BOARD_OVAL_DRAW_MODE_FIX_START = 1;				//根据起始点绘制
        int TEDU_BOARD_OVAL_DRAW_MODE_FIX_CENTER = 2;				//根据中心绘制
    }

    /**
     * 箭头样式
     */
    public interface TEduBoardArrowType {
        /**
         * "No arrow" is 1, not 0. A zero-initialised TEduBoardLineStyle therefore holds no valid
         * arrow type.
         */
        int TEDU_BOARD_ARROW_TYPE_NONE = 1;							//无箭头
        int TEDU_BOARD_ARROW_TYPE_NORMAL = 2;						//普通箭头
        int TEDU_BOARD_ARROW_TYPE_SOLID = 3;						//实心箭头
    }

    /**
     * 线段类型
     */
    public interface TEduBoardLineType {
        /**
         * Line types also start at 1. The int fields of a new TEduBoardLineStyle are 0, which
         * matches no constant here.
         */
        int TEDU_BOARD_LINE_TYPE_SOLID = 1;						//实线
        int TEDU_BOARD_LINE_TYPE_DOTTED = 2;						//虚线
    }

    /**
     * 绘制类型
     */
    public interface TEduBoardToolType {
        /**
         * This is the only tool type with the value 0. Values run without gaps from 0 to 12.
         */
        int TEDU_BOARD_TOOL_TYPE_MOUSE = 0;						//没有绘制功能，移动工具

        int TEDU_BOARD_TOOL_TYPE_PEN = 1;							//画笔工具：自由绘制（曲线）
        int TEDU_BOARD_TOOL_TYPE_ERASER = 2;						//擦除工具
        int TEDU_BOARD_TOOL_TYPE_LASER = 3;						//激光笔
        int TEDU_BOARD_TOOL_TYPE_LINE = 4;						//直线
        int TEDU_BOARD_TOOL_TYPE_OVAL = 5;						//椭圆
        int TEDU_BOARD_TOOL_TYPE_RECT = 6;						//矩形 - 空心
        int TEDU_BOARD_TOOL_TYPE_OVAL_SOLID = 7;					//椭圆 - 实心
        int TEDU_BOARD_TOOL_TYPE_RECT_SOLID = 8;					//矩形 - 实心

        int TEDU_BOARD_TOOL_TYPE_POINT_SELECT = 9;				//选点工具
        int TEDU_BOARD_TOOL_TYPE_RECT_SELECT = 10;				//选区工具

        int TEDU_BOARD_TOOL_TYPE_TEXT = 11;						//文本工具

        int TEDU_BOARD_TOOL_TYPE_ZOOM_DRAG = 12;					//缩放并平移工具
    }

    public interface TEduBoardWarningCode{
        int TEDU_BOARD_WARNING_SYNC_DATA_PARSE_FAILED = 1;				// 同步数据解析失败
        int TEDU_BOARD_WARNING_TIM_SEND_MSG_FAILED = 2;					// TIM发送消息失败
        int TEDU_BOARD_WARNING_H5PPT_ALREADY_EXISTS = 3;				// H5PPT已存在
        /**
         * Warning code 4 is not defined in this list.
         */
        int TEDU_BOARD_WARNING_ILLEGAL_OPERATION = 5;					// 非法操作
        int TEDU_BOARD_WARNING_H5FILE_ALREADY_EXISTS = 6;				// H5文件已存在
        int TEDU_BOARD_WARNING_VIDEO_ALREADY_EXISTS = 7;				// 视频文件已存在
    }

    public interface TEduBoardErrorCode {
        int TEDU_BOARD_ERROR_INIT = 1;					// 初始化失败
        int TEDU_BOARD_ERROR_AUTH = 2;					// 鉴权失败
        int TEDU_BOARD_ERROR_LOAD = 3;					// 加载失败
        /**
         * Error code 4 is not defined in this list.
         */
        int TEDU_BOARD_ERROR_TIM_INVALID = 5;			// TIM无效
        int TEDU_BOARD_ERROR_HISTORYDATA = 6;			// 历史数据错误
        int TEDU_BOARD_ERROR_RUNTIME = 7;				// 运行时错误
    }
}
