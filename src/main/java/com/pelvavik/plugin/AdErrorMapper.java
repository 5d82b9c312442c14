/*
 * Turns an SDK error code plus a network type into a user-facing message and a widened numeric
 * code, returned as an [Integer, String] pair. getErrorMessage chooses the message: a per-network
 * server message for code 0, a try-tomorrow message for codes in RETRYABLE_CODES, a too-frequent
 * message for -8, and a generic retry-later message otherwise. It then passes the message to
 * formatErrorCode, which prefixes a digit chosen by the network type. If formatting fails, the
 * code and message come back unchanged.
 */
package com.pelvavik.plugin;

/**
 * 广告错误码映射工具类
 * 负责将SDK内部错误码映射为标准化的业务错误码和消息
 */
public class AdErrorMapper {
    
    // 需提示明天再请求的错误码列表
    public static final int[] RETRYABLE_CODES = new int[]{
        5009, 5013, 102006, 109506, 109507, 109511, 112001, 40020,
        330003, 320003, 310003
    };
    
    /**
     * 格式化错误码和消息
     * @param networkType 网络类型 
     * @param errorCode 错误码
     * @param errorMessage 错误消息
     * @return 包含格式化后错误码和消息的数组，[0]为错误码，[1]为错误消息
     */
    @Deprecated
    public static Object[] formatErrorCode(int networkType, int errorCode, String errorMessage) {
        try {
            String errorCodeStr = String.valueOf(Math.abs(errorCode));
            int length = errorCodeStr.length();
            // Codes of eight or more digits pass through unchanged, with message "code:message".
            if (length >= 8) {
                String fullMsg = errorCode + ":" + errorMessage;
                return new Object[] { errorCode, fullMsg };
            }
            
            // Reserves one digit for the prefix. For example, 5009 has 4 digits, which leaves 3
            // zeros.
            int zerosNeeded = 8 - length - 1;
            if (zerosNeeded <= 0) {
                zerosNeeded = 0;
            }
            
            int prefix = 0;
            switch (networkType) {
                case 1: prefix = 3; break;
                case 2: prefix = 1; break;
                case 3: prefix = 2; break;
                case 10: prefix = 4; break;
                case 12: prefix = 5; break;
                case 13: prefix = 6; break;
                case 14: prefix = 7; break;
                case 15: prefix = 8; break;
                case 17: prefix = 9; break;
            }
            
            String formattedCode;
            if (prefix > 0) {
                // This always yields eight digits for codes up to seven digits long. For example,
                // networkType 2 gives prefix 1, then 1 * 10^3 = 1000, and "1000" + "5009" =
                // "10005009".
                formattedCode = String.valueOf(prefix * (int) Math.pow(10, zerosNeeded)) + errorCodeStr;
            } else {
                // For unmapped network types, "00" + "5009" parses back to 5009, so the code is
                // effectively unchanged.
                formattedCode = "00" + errorCodeStr;
            }
            
            if (formattedCode != null) {
                int resultCode;
                if (errorCode < 0) {
                    // Restores the original sign, because the digits were taken from the absolute
                    // value.
                    resultCode = Integer.parseInt(formattedCode) * -1;
                } else {
                    resultCode = Integer.parseInt(formattedCode);
                }
                
                String fullMsg = resultCode + ":" + errorMessage;
                return new Object[] { resultCode, fullMsg };
            }
        } catch (Exception e) {
            // 忽略异常
        }
        return null;
    }
    
    /**
     * 获取错误消息并格式化错误码 
     * @param networkType 网络类型 
     * @param errorCode 原始错误码
     * @param defaultMessage 默认错误消息 
     * @return 包含格式化后错误码和错误消息的数组，[0]为错误码，[1]为错误消息
     */
    public static Object[] getErrorMessage(int networkType, int errorCode, String defaultMessage) {
        String errorMessage = defaultMessage;
        
        // 判断是否为服务器异常错误码
        if (errorCode == 0) {
            switch (networkType) {
                case 2:
                    errorMessage = "广点通服务器异常";
                    break;
                case 3:
                    errorMessage = "穿山甲服务器异常";
                    break;
                default:
                    errorMessage = "其他错误";
                    break;
            }
        } else {
            try {
                boolean isRetryable = false;
                
                // 检查错误码是否在列表中
                if (RETRYABLE_CODES != null && RETRYABLE_CODES.length > 0) {
                    for (int code : RETRYABLE_CODES) {
                        if (code == errorCode) {
                            isRetryable = true;
                            break;
                        }
                    }
                }
                
                // 根据错误码类型设置错误消息
                if (isRetryable) {
                    // 5013 is in RETRYABLE_CODES, so it always lands here; only -8 reaches the
                    // next branch.
                    errorMessage = "请明天再请求广告";
                } else if (errorCode == -8 || errorCode == 5013) {
                    errorMessage = "请求过于频繁，请多等会再试";
                } else {
                    errorMessage = "请稍后再试";
                }
            } catch (Exception e) {
                // 使用默认错误消息
                errorMessage = defaultMessage;
                return new Object[] { errorCode, errorMessage };
            }
        }
        
        // 格式化错误码 
        try {
            Object[] result = formatErrorCode(networkType, errorCode, errorMessage);
            // On success the second element is "code:message", not the bare message. A null result
            // falls through to the unformatted pair.
            if (result != null && result.length == 2) {
                return new Object[] { (Integer) result[0], (String) result[1] };
            }
        } catch (Exception e) {
            // 使用默认返回值
        }
        
        return new Object[] { errorCode, errorMessage };
    }
}
