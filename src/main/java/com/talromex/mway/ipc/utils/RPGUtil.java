/*
 * Sends password change and reset requests for the current user over HTTP and turns the XML reply
 * into a TaggedData. changePwd and resetPwd each build a target URL and a request body, then hand
 * both to sendRequest with the matching SAX handler. sendRequest posts, parses and returns
 * whatever the handler collected. Each call blocks on the network request, and null signals an
 * empty reply or a failed parse.
 */
package com.talromex.mway.ipc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talromex.mway.ipc.config.GetCodeUrlConfig;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.parser.ChangePwdHandler;
import com.talromex.mway.ipc.parser.ResetPwdHandler;
import com.talromex.mway.ipc.parser.ResultHandler;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RPGUtil {

    /**
     * Posts content to url and feeds the reply text to the handler through a fresh SAX reader,
     * then returns handler.getResult(). An empty or null reply, or any exception while parsing,
     * gives null.
     */
    private static TaggedData sendRequest(String url, String content, ResultHandler handler) {
        String strResult = HttpUtil.postRequest(url, content);
        LogHelper.trace("result=" + strResult);
        if (!TextUtils.isEmpty(strResult)) {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                xr.setContentHandler(handler);
                InputSource inputSource = new InputSource(new StringReader(strResult));
                xr.parse(inputSource);
                return handler.getResult();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static TaggedData changePwd(Context context, String oldPwd, String newPwd) {
        // The phone number and both passwords go through encodeParam, so characters such as & or
        // spaces cannot break the query. The built string ends with a trailing &.
        String url = new StringBuilder().append(GetCodeUrlConfig.getUrl()).append("/Editpsw?phonenum=")
                .append(encodeParam(SystemUtils.getUserPhoneNum(context))).append("&psw=").append(encodeParam(oldPwd))
                .append("&npsw=").append(encodeParam(newPwd)).append("&").toString();
        String content = HttpContentUtil.changePwd(oldPwd, newPwd);
        // Only the base address plus path is logged, which leaves the query parameters out of the
        // trace.
        LogHelper.trace("url=" + GetCodeUrlConfig.getUrl() + "/Editpsw");
        return sendRequest(url, content, new ChangePwdHandler());
    }

    private static String encodeParam(String value) {
        // String.valueOf turns null into the text "null", so a missing value is sent as that word
        // rather than failing.
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this fallback to the raw text is not expected to run.
            return text;
        }
    }

    public static TaggedData resetPwd(Context context, String verifyCode, String newPwd) {
        String url = HttpUrlUtil.rpgURL(context);
        String content = HttpContentUtil.resetPwd(verifyCode, newPwd);
        LogHelper.trace("url=" + url);
        return sendRequest(url, content, new ResetPwdHandler());
    }

}
