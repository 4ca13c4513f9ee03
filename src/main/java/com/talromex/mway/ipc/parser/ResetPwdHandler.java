/*
 * Parses a reset-password reply without handling any element, and getResult always returns null.
 */
package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.TaggedData;

/**
 * 重置密码的结果解析器
 */
public class ResetPwdHandler extends ResultHandler{
    @Override
    public TaggedData getResult() {
        return null;
    }
}
