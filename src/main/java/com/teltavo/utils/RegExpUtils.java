package com.teltavo.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.ObjectUtils;

public abstract class RegExpUtils {

    /**
     * 正数
     */
    private static final Pattern POSITIVE_NUMBER_PATTERN          = Pattern.compile("\\d+");

    /**
     * 负数
     */
    private static final Pattern NEGATIVE_NUMBER_PATTERN          = Pattern.compile("\\-\\d+");

    /**
     * 判断或提取手机号
     */
    private static final Pattern CELL_PHONE_NUMBER_PATTERN        = Pattern.compile(
        "(13[0-9]|14[57]|15[012356789]|18[012356789])\\d{8}");

    /**
     * 判断或提取固定电话号码
     */
    private static final Pattern FIXED_PHONE_NUMBER_PATTERN       = Pattern.compile("(0\\d{2,3}-)?\\d{7,8}");

    /**
     * 判断或提取身份证号码
     */
    private static final Pattern ID_NUMBER_PATTERN                = Pattern.compile(
        "[1-9]\\d{5}(18|19|20|(3\\d))\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]");

    /**
     * 判断或提取汉字
     */
    private static final Pattern CHINESE_CHARACTER_PATTERN        = Pattern.compile("[\\u4e00-\\u9fa5]+");

    /**
     * 判断或提取Email
     */
    private static final Pattern EMAIL_PATTERN                    = Pattern
        .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * 判断或提取双字节字符
     */
    private static final Pattern DOUBLE_BYTE_PATTERN              = Pattern.compile("[^\\x00-\\xff]+");

    /**
     * 判断或提取IP
     */
    private static final Pattern IP_PATTERN                       = Pattern.compile(
        "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");

    /**
     * 判断或提取单字节字符
     */
    private static final Pattern SINGLE_BYTE_PATTERN              = Pattern.compile("[\\u0000-\\u00ff]+");

    private RegExpUtils() {
    }

    /***************************** 有效性判断 *******************************/

    /**
     * 是否是手机号
     *
     * @param c
     * @return
     */
    public static boolean isCellPhoneNumber(CharSequence c) {
        return valid(CELL_PHONE_NUMBER_PATTERN, c);
    }

    /**
     * 是否是固定号码
     *
     * @param c
     * @return
     */
    public static boolean isFixedPhoneNumber(CharSequence c) {
        return valid(FIXED_PHONE_NUMBER_PATTERN, c);
    }

    /**
     * 是否是电话号码
     *
     * @param c
     * @return
     */
    public static boolean isTelephoneNumber(CharSequence c) {
        return isCellPhoneNumber(c) || isFixedPhoneNumber(c);
    }

    /**
     * 是否是身份证号码
     *
     * @param c
     * @return
     */
    public static boolean isIDNumber(CharSequence c) {
        return valid(ID_NUMBER_PATTERN, c);
    }

    /**
     * 是否是汉字
     *
     * @param c
     * @return
     */
    public static boolean isChineseChar(CharSequence c) {
        return valid(CHINESE_CHARACTER_PATTERN, c);
    }

    /**
     * 是否是邮箱
     *
     * @param c
     * @return
     */
    public static boolean isEmail(CharSequence c) {
        return valid(EMAIL_PATTERN, c);
    }

    /**
     * 是否是双字节字符
     *
     * @param c
     * @return
     */
    public static boolean isDoubleByte(CharSequence c) {
        return valid(DOUBLE_BYTE_PATTERN, c);
    }

    /**
     * 是否是IP
     *
     * @param c
     * @return
     */
    public static boolean isIP(CharSequence c) {
        return valid(IP_PATTERN, c);
    }

    /**
     * 是否是单字节字符
     *
     * @param c
     * @return
     */
    public static boolean isSingleByte(CharSequence c) {
        return valid(SINGLE_BYTE_PATTERN, c);
    }

    /**
     * 是否是正数
     *
     * @param c
     * @return
     */
    public static boolean isPositiveNumber(CharSequence c) {
        return valid(POSITIVE_NUMBER_PATTERN, c);
    }

    /**
     * 是否是负数
     *
     * @param c
     * @return
     */
    public static boolean isNegativeNumber(CharSequence c) {
        return valid(NEGATIVE_NUMBER_PATTERN, c);
    }

    /**
     * 是否是数字
     *
     * @param c
     * @return
     */
    public static boolean isNumber(CharSequence c) {
        return isPositiveNumber(c) || isNegativeNumber(c);
    }

    /***************************** 有效性判断 *******************************/

    /***************************** 获取/提取/获取/分组/组装 *******************************/

    /**
     * 提取手机号
     *
     * @param c
     * @return
     */
    public static String extractCellPhoneNumber(CharSequence c) {
        return extractContent(c, CELL_PHONE_NUMBER_PATTERN);
    }

    /**
     * 提取固定号码
     *
     * @param c
     * @return
     */
    public static String extractFixedPhoneNumber(CharSequence c) {
        return extractContent(c, FIXED_PHONE_NUMBER_PATTERN);
    }

    /**
     * 提取电话号码<br/>
     * 如果找不到手机号码, 则找固定电话号码
     *
     * @param c
     * @return
     */
    public static String extractTelephoneNumber(CharSequence c) {
        String res = extractCellPhoneNumber(c);

        return res == null ? extractFixedPhoneNumber(c) : res;
    }

    /**
     * 提取身份证号码
     *
     * @param c
     * @return
     */
    public static String extractIDNumber(CharSequence c) {
        return extractContent(c, ID_NUMBER_PATTERN);
    }

    /**
     * 提取邮箱
     *
     * @param c
     * @return
     */
    public static String extractEmail(CharSequence c) {
        return extractContent(c, EMAIL_PATTERN);
    }

    /**
     * 提取IP
     *
     * @param c
     * @return
     */
    public static String extractIP(CharSequence c) {
        return extractContent(c, IP_PATTERN);
    }

    /**
     * 提取正数
     *
     * @param c
     * @return
     */
    public static String extractPositiveNumber(CharSequence c) {
        return extractContent(c, POSITIVE_NUMBER_PATTERN);
    }

    /**
     * 提取负数
     *
     * @param c
     * @return
     */
    public static String extractNegativeNumber(CharSequence c) {
        return extractContent(c, NEGATIVE_NUMBER_PATTERN);
    }

    /**
     * 提取数字<br/>
     * 如果提取正数失败, 则提取负数
     *
     * @param c
     * @return
     */
    public static String extractNumber(CharSequence c) {
        String res = extractPositiveNumber(c);
        return res == null ? extractNegativeNumber(c) : res;
    }

    /**
     * 提取字符串<br/>
     * 如果采用多个正则表达式提取, 则后一个表达式的提取基于前面的表达式的结果<br/>
     * <ul>
     * <li>如果patterns为空, 则直接返回null</li>
     * <li>遍历patterns, 用Matcher.find()一次次提取, 如果没有找到, 则返回null</li>
     * </ul>
     *
     * @param c
     * @param patterns
     * @return
     */
    public static String extractContent(CharSequence c, Pattern... patterns) {
        if (ObjectUtils.isEmpty(patterns)) {
            return null;
        }

        for (Pattern pattern : patterns) {
            Matcher m = pattern.matcher(c);
            if (!m.find()) {
                // 没有找到
                return null;
            }

            // 找到了
            c = m.group();
        }

        return c.toString();
    }

    /***************************** 获取/提取/获取/分组/组装 *******************************/

    private static final boolean valid(Pattern p, CharSequence c) {
        return p.matcher(c).matches();
    }
}
