package com.talromex.mway.ipc.parser;

import com.talromex.mway.ipc.model.Result;

/**
 * 修改密码的结果解析器
 */
public class ChangePwdHandler extends ResultHandler {
    @Override
    public Result getResult() {
        return null;
    }
}
