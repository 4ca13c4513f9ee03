package com.huawei.rcs.caasomp;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * UI与SCI配置项的统一处理接口
 */
public class CaasOmpCfg {
  /** omp服务器地址配置 */
  public static int EN_OMP_CFG_SERVER_IP = 0;
  /** omp服务器端口配置 */
  public static int EN_OMP_CFG_SERVER_PORT = 1;
  /** omp应用的APP Key配置 */
  public static int EN_OMP_CFG_APP_KEY = 2;
  /** 用户名 */
  public static int EN_OMP_CFG_USER_NAME = 3;
  /** 密码 */
  public static int EN_OMP_CFG_PASSWORD = 4;
  /** HTTP请求方法：GET、POST、PUT或者DELETE */
  public static int EN_OMP_CFG_METHOD_TYPE = 5;
  /** OMP业务接口的URL */
  public static int EN_OMP_CFG_URL = 6;
  /** OMP业务接口请求的Body体 */
  public static int EN_OMP_CFG_BODY = 7;

  /** 自开通超时时间配置 */
  public static int EN_OMP_CFG_SELFOPEN_TIMEOUT = 8;

  /** GET请求方法 */
  public static int EN_OMP_CFG_METHOD_GET = 1;
  /** POST请求方法 */
  public static int EN_OMP_CFG_METHOD_POST = 3;
  /** PUT请求方法 */
  public static int EN_OMP_CFG_METHOD_PUT = 4;
  /** DELETE请求方法 */
  public static int EN_OMP_CFG_METHOD_DELETE = 5;

  /** 获取图片验证码 */
  public static int EN_OMP_CFG_GET_PICCODE = 0;
  /** 获取短信验证码 */
  public static int EN_OMP_CFG_GET_SMSCODE = 1;
  /** 注册用户 */
  public static int EN_OMP_CFG_REG_APPUSER = 2;
  // 注销用户
  public static int EN_OMP_CFG_CANCEL_APPUSER = 3;
  // 重置密码
  public static int EN_OMP_CFG_RESET_PASSWORD = 4;
  // 修改密码
  public static int EN_OMP_CFG_MODIFY_PASSWORD = 5;

  /**
   * 设置字符串类型的文档节点内容 <br>
   * 不关心调用结果可以不接收返回值 <br>
   * @param cfgId 参数枚举ID
   * @param strValue 字符型需要设置的内容
   * @return 结果码
   */
  public static int setString(int cfgId, String strValue) {
    // Every accessor targets the initial USP instance with the fixed value 29. cfgId selects one
    // of the EN_OMP_CFG_* items 0 to 8.
    return UspCfg.setString(UspSys.getInitialInstanceId(), 29, cfgId, strValue);
  }

  /**
   * 获取字符串类型文档节点内容 <br>
   * @param cfgId 参数枚举ID
   * @return 字符串内容
   */
  public static String getString(int cfgId) {
    return UspCfg.getString(UspSys.getInitialInstanceId(), 29, cfgId);
  }

  /**
   * 设置整型类型的文档节点内容<br>
   * 不关心调用结果可以不接收返回值<br>
   * @param cfgId 参数枚举ID
   * @param iValue 整型需要设置的值
   * @return 结果码
   */
  public static int setUint(int cfgId, int iValue) {
    // For EN_OMP_CFG_METHOD_TYPE, pass one of the EN_OMP_CFG_METHOD_* values 1, 3, 4 or 5; there
    // is no 2. These method values and the 0 to 5 business codes reuse numbers of config IDs, so
    // never pass them as cfgId.
    return UspCfg.setUint(UspSys.getInitialInstanceId(), 29, cfgId, iValue);
  }

  /**
   * 获取整型类型文档节点内容<br>
   * @param cfgId 参数枚举ID
   * @return 整数值
   */
  public static int getUint(int cfgId) {
    return UspCfg.getUint(UspSys.getInitialInstanceId(), 29, cfgId);
  }
}
