/*
 * Sends account requests to the configured server as HTTP GET query strings and reports the
 * outcome to an Android Handler. createAccount builds the parameter list, turns it into an encoded
 * query with buildQuery, and starts a thread that runs requestAndNotify. That method fetches the
 * XML reply, parses it with parseXml through a StatusResponseHandler, and sends the parsed type as
 * the handler's message what, or 4 when there is no result or any step throws. parseXml is public
 * and takes any BaseResultHandler, whose getResult supplies the return value.
 */
package com.talromex.mway.ipc.dm;

import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.talromex.mway.ipc.config.ServerConfig;
import com.talromex.mway.ipc.model.TaggedData;
import com.talromex.mway.ipc.parser.BaseResultHandler;
import com.talromex.mway.ipc.parser.StatusResponseHandler;
import com.talromex.mway.ipc.utils.HttpGetUtil;
import com.talromex.mway.ipc.utils.Logger2;

public class AccountManager {
    private static AccountManager instance;

    /**
     * Creates the single instance on first call and returns the same instance afterwards.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }

    /**
     * Parameters whose name or value is null are skipped, and values are percent-encoded with
     * Uri.encode. For example, [(phonenum,"123"), (vcode,null), (pwd,"a b")] yields
     * "?phonenum=123&pwd=a%20b". An empty list yields "?".
     */
    private String buildQuery(List params) {
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        for (int i = 0; i < params.size(); i++) {
            RequestParam param = ((RequestParam) params.get(i));
            String value = param.value;
            String name = param.name;
            if (value == null || name == null)
                continue;
            sb.append(name + "=" + Uri.encode(value));
            sb.append("&");
        }
        // Trims the trailing separator. With no pair appended, lastIndexOf returns -1 and the "?"
        // is kept.
        if (sb.lastIndexOf("&") == (sb.length() - 1)) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Blocks on the network, so it is only called from the thread started by createAccount.
     * sendEmptyMessage posts to the handler's own looper thread, so the result can be handled on
     * the UI thread.
     */
    private void requestAndNotify(String queryUrl, Handler handler) {
        String xml = HttpGetUtil.httpGet(queryUrl);
        try {
            TaggedData taggedData = parseXml(xml, new StatusResponseHandler());
            if (taggedData != null) {
                handler.sendEmptyMessage(taggedData.getType());
            } else {
                handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            Logger2.logException(e);
            handler.sendEmptyMessage(4);
        }
    }

    public void createAccount(String phoneNum, String pwd, String vcode,
            String confPwd, Handler handler) {
        List params = new ArrayList();
        params.add(new RequestParam("phonenum", phoneNum));
        params.add(new RequestParam("vcode", vcode));
        params.add(new RequestParam("pwd", pwd));
        // appType and expensesMeal are always sent as "0".
        params.add(new RequestParam("appType", String
                .valueOf(0)));
        params.add(new RequestParam("expensesMeal", String
                .valueOf(0)));
        String query = buildQuery(params);
        final String queryUrl = ServerConfig.getUrl() + "/createAccount" + query;
        // Gives the anonymous Runnable a final local to capture.
        final Handler callbackHandler = handler;
        // Runs the request on a new thread so the caller is never blocked; the result arrives only
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestAndNotify(queryUrl, callbackHandler);
            }
        }).start();
    }

    public TaggedData parseXml(String xml, BaseResultHandler handler)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Both entity features are set on the reader before parse, because settings applied after
        // parsing has started would not cover this document.
        factory.setNamespaceAware(true);
        SAXParser parser = factory.newSAXParser();
        XMLReader readerXml = parser.getXMLReader();
        // 不解析外部实体
        readerXml.setFeature("http://xml.org/sax/features/external-general-entities", false);
        readerXml.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        readerXml.setContentHandler(handler);
        readerXml.parse(new InputSource(new StringReader(xml)));

        // The handler collects state during the SAX events, so getResult is read only after parse
        // returns.
        return handler.getResult();
    }

}
