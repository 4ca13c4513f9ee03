/*
 * Parses a change-password reply without handling any element, and getResult always returns null.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.TaggedData;

/**
 * 修改密码的结果解析器
 */
public class ChangePwdHandler extends ResultHandler {
    @Override
    public TaggedData getResult() {
        return null;
    }
}
