package com.pelvavik.plugin;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private static String envelope(int code, String data) throws Exception {
        JSONObject json = new JSONObject().put(StringConstants.RESPONSE_CODE_KEY, code);
        if (data != null) {
            byte[] bytes = data.getBytes("UTF-8");
            ByteMapper.applySubstitution(ByteMapper.substitutionTable, bytes);
            json.put(StringConstants.RESPONSE_DATA_KEY, Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
        return json.toString();
    }

    @Test
    public void anEncodedAnswerDecodesToWhatWasSent() throws Exception {
        TypedValue value = ApiResponse.parseJson(envelope(200, "[{\"groupId\":\"g1\"}]"));
        assertEquals(200, value.getId());
        assertEquals("[{\"groupId\":\"g1\"}]", value.getValue());
    }

    @Test
    public void aServerErrorOrAMissingBodyIsAnErrorCode() throws Exception {
        assertEquals(404, ApiResponse.parseJson(envelope(404, null)).getId());
        assertEquals(ErrorCode.HTTP_SERVER_JSON_ERROR.code, ApiResponse.parseJson(envelope(200, null)).getId());
        assertEquals(ErrorCode.HTTP_SERVER_JSON_ERROR.code, ApiResponse.parseJson("not json").getId());
    }
}
