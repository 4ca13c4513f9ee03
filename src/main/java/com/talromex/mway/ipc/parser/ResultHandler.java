package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.TaggedData;

import org.xml.sax.helpers.DefaultHandler;

/**
 * 所有针对 IPCAM 返回数据的解析器的基类
 */
public abstract class ResultHandler extends DefaultHandler {
    /** 获取返回结果 */
    public abstract TaggedData getResult();
}
