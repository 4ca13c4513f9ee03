package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.Result;

/**
 * 重置密码的结果解析器
 */
public class ResetPwdHandler extends ResultHandler{
    @Override
    public Result getResult() {
        return null;
    }
}
