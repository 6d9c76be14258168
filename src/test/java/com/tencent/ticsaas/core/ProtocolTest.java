/*
 * Unit tests of the SDK core without any network: replies parsed from JSON strings, conversion to
 * a Dart map, version comparison, building a request from cached JSON, Java serialization of
 * ClassInfo, builder defaults and file cache naming. Every test builds its own objects; only the
 * Robolectric application is shared, for the cache directory.
 */
package com.tencent.ticsaas.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ticsaas.common.Error;
import com.tencent.ticsaas.core.base.NormalReponse;
import com.tencent.ticsaas.core.classroom.ClassInfo;
import com.tencent.ticsaas.core.hearbeat.HeartbeatResponse;
import com.tencent.ticsaas.core.im.TIMFileCacheManager;
import com.tencent.ticsaas.core.tclass.protocol.RegisterClassStructRequest;
import com.tencent.ticsaas.core.trtc.LiveVideoParam;
import com.tencent.ticsaas.core.update.VersionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replies, requests and values of the SDK core, read and written without a server. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void repliesWithoutAJsonObjectAreFailures() {
        // An empty string, a truncated object and an array each must set ERR_JSON_DESERIALIZATION
        // as the code instead of throwing.
        for (String body : new String[]{"", "{", "[]"}) {
            NormalReponse response = new NormalReponse();
            response.initFromJsonString(body);
            assertEquals(body, Error.ERR_JSON_DESERIALIZATION, response.getCode());
        }
        NormalReponse ok = new NormalReponse();
        ok.initFromJsonString("{\"error_code\":0}");
        assertEquals(0, ok.getCode());
        // No assertion: the test fails only if a non-JSON reply makes this throw.
        new HeartbeatResponse().initFromJsonString("plain text");
    }

    @Test
    public void jsonNullsAreNullInTheDartMap() {
        NormalReponse response = new NormalReponse();
        // A JSON null must become a Java null both as a field value, with its key kept, and as an
        // array element.
        response.initFromJsonString("{\"error_code\":0,\"error_msg\":\"ok\",\"a\":null,\"b\":[null]}");
        Map<String, Object> map = response.toDartMap();
        assertTrue(map.containsKey("a"));
        assertNull(map.get("a"));
        assertNull(((List<?>) map.get("b")).get(0));
    }

    @Test
    public void extraServerVersionPartsCountOnlyWhenNonZero() {
        VersionManager manager = new VersionManager();
        // The first argument carries the extra parts: a trailing 0 ("1.2.0" against "1.2") is not
        // newer, while 1 in "1.2.1" or "1.1" against "1" is.
        assertFalse(manager.versionCompare("1.2.0", "1.2"));
        assertTrue(manager.versionCompare("1.2.1", "1.2"));
        assertTrue(manager.versionCompare("1.1", "1"));
    }

    @Test
    public void cachedClassStructWithoutRoleStillBuilds() throws Exception {
        RegisterClassStructRequest request = new RegisterClassStructRequest("student_zhang");
        // The cached JSON has no role field; building must still work and carry school_id 10001
        // through.
        request.initFromJsonString("{\"city_name\":\"c\",\"sdkappid\":1,\"area_name\":\"a\",\"area_id\":2,"
                + "\"school_name\":\"s\",\"school_id\":10001,\"nickname\":\"n\"}");
        assertEquals(10001, new JSONObject(request.buildJsonString()).getInt("school_id"));
    }

    @Test
    public void classInfoSurvivesSerialization() throws Exception {
        ClassInfo info = new ClassInfo();
        info.initFromJson(new JSONObject("{\"class_id\":\"5\"}"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round-trips through standard Java serialization; the copy must hold the same JSON as the
        // original.
        new ObjectOutputStream(bytes).writeObject(info);
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(info.getJsonObject(), ((ClassInfo) copy).getJsonObject());
    }

    @Test
    public void builderWithoutResolutionUsesTheDefault() {
        // With no resolution set, the built parameters must report 62.
        assertEquals(62, new LiveVideoParam.Builder().build().getTrtcResolution());
    }

    @Test
    public void payloadsSavedTogetherGetTheirOwnFiles() {
        TIMFileCacheManager cache = new TIMFileCacheManager(RuntimeEnvironment.getApplication());
        Set<String> paths = new HashSet<>();
        // Twenty one-byte payloads saved back to back; a set of size 20 proves every call returned
        // a distinct path.
        for (int i = 0; i < 20; i++) {
            paths.add(cache.saveToFile(new byte[]{(byte) i}));
        }
        assertEquals(20, paths.size());
    }
}
