/*
 * Static string helpers for display and input checks. They pad or cut a string to a fixed length,
 * format numbers and prices to two decimals, and regex-check 11-digit mobile numbers and 15- or
 * 18-digit ID numbers. Others trim timestamps, detect CJK characters and space out text for
 * display. The methods share no state; htmlToTextView builds on addBlank2Chinese, which puts a
 * space after every character and then removes the spaces it put inside HTML tags and a fixed set
 * of entities.
 */
package com.fenrerix.ecompany.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * 格式化后的字符串长度： length
	 * 
	 * @param oldString
	 * @param length
	 * @return
	 */
	public static String formatLength(String oldString, int length) {
		// Stays null when oldString is null or empty, so callers get null rather than "" in that
		// case.
		String result = null;

		if (!TextUtils.isEmpty(oldString)) {
			StringBuffer buffer = new StringBuffer(oldString);
			int realLength = buffer.length();
			// Shorter strings are padded on the right with '0', longer ones are cut: "12" with
			// length 5 gives "12000", "123456" with length 4 gives "1234". A negative length makes
			// substring throw.
			if (realLength < length) {
				for (int i = 0; i < length - realLength; i++) {
					buffer.append("0");
				}
				result = buffer.toString();
			} else {
				result = buffer.substring(0, length);
			}
		}
		return result;
	}

	/**
	 * 保留两位有效数字
	 * 
	 * @param number
	 * @return
	 */
	public static String formatNumberLength(double number) {
		// Uses the device locale, so 3.14159 gives "3.14", or "3,14" where the comma is the
		// decimal separator.
		return String.format(Locale.getDefault(), "%.2f", number);
	}

	/**
	 * 验证手机号码
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean checkThePhoneNumber(String phoneNumber) {
		if (phoneNumber == null) {
			return false;
		}
		// A leading 1, a two-digit prefix from the listed ranges, then eight digits, 11 digits in
		// all; "13812345678" matches as 1, 38, 12345678.
		String regExp = "^[1]([3][0-9]{1}|[4][57]{1}|[5][0-9]{1}|[7][6-9]{1}|[7][0]|[8][0-9]{1})[0-9]{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNumber);
		// Both the length and the anchored pattern must hold.
		if (phoneNumber.length() != 11 || !m.find()) {

			return false;
		}
		return true;
	}

	/**
	 * 判断身份证号码
	 * 
	 * @param idcard
	 * @return
	 */
	public static boolean matchIDCard(String idcard) {
		if (idcard == null) {
			return false;
		}

		// 18-digit form: a six-digit area part not starting with 0, a four-digit year not starting
		// with 0, two-digit month and day fields, then four digits (1+5+1+3+2+2+4 = 18); the
		// second pattern is the 15-digit form with the same month and day fields and three
		// trailing digits.
		Pattern patternSfzhm1 = Pattern
				.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{4}$");
		Pattern patternSfzhm2 = Pattern
				.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$");
		Matcher m = patternSfzhm1.matcher(idcard);
		Matcher m1 = patternSfzhm2.matcher(idcard);

		// Both patterns are anchored with ^ and $, so find() needs the whole string to match one
		// form.
		if (m.find() || m1.find()) {
			return true;
		}
		return false;
	}

	/**
	 * 把价格转化成带货币单位的价格数型格式
	 * 
	 * @param price
	 * @param res
	 * @return
	 */
	public static String getFormatStringForPrice(String price, String res) {
		// Float.valueOf throws NumberFormatException on non-numeric text; "12.5" with "元" gives
		// "12.50元", and null or empty gives "--".
		if (!TextUtils.isEmpty(price)) {
			return String.format(Locale.getDefault(), "%.2f",
					Float.valueOf(price)) + res;
		}
		return "--";
	}

	/**
	 * 时间处理
	 * 
	 * @param time 2015-09-03 09:00:00
	 * @return 2015-09-03
	 */
	public static String getTimeForSubString(String time) {
		// Null or empty becomes "", strings shorter than 10 come back unchanged, and longer ones
		// keep only the first ten characters (the date part of a "date time" value).
		if (TextUtils.isEmpty(time)) {
			time = "";
		} else if (time.length() >= 10) {
			time = time.substring(0, 10);
		}
		return time;
	}

	/**
	 * 判断是否是汉字
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isChinese(char c) {

		// Any character in the listed blocks counts, so full-width punctuation such as '，' and
		// curly quotes from the general punctuation block return true, not only ideographs.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {

			return true;
		}
		return false;
	}

	/**
	 * 给每个字符之后加空格，HTML标签和实体除外
	 * 
	 * @param content
	 * @return
	 */
	public static String addBlank2Chinese(String content) {
		if (TextUtils.isEmpty(content))
			return "";
		// Real spaces are first turned into the marker "￥&" so they can be told apart from the
		// spaces added after each character below.
		content = content.replaceAll(" ", "￥&");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < content.length(); i++) {
			final char c = content.charAt(i);
			sb.append(c).append(" ");
		}
		String result = sb.toString();
		// Matching runs on the spaced text, so a tag found as "< b r > " is replaced in result by
		// its unspaced form "<br>".
		Pattern pt = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
		Matcher m = pt.matcher(sb);
		while (m.find()) {
			String next = m.group();
			String rep = next.replaceAll(" ", "");
			result = result.replace(next, rep);
		}
		// Only the seven entities listed here are rejoined; any other entity stays spaced out.
		result = result.replaceAll("& q u o t ;", "&quot;");
		result = result.replaceAll("& a m p ;", "&amp;");
		result = result.replaceAll("& l t ;", "&lt;");
		result = result.replaceAll("& g t ;", "&gt;");
		result = result.replaceAll("& n b s p ;", "&nbsp;");
		result = result.replaceAll("& c o p y ;", "&copy;");
		result = result.replaceAll("& r e g ;", "&reg;");
		// Markers inside tags lost their spaces in the loop above and appear as "￥&"; markers
		// outside tags were spaced into "￥ &", handled on the next line.
		result = result.replaceAll("￥&", " ");
		result = result.replaceAll("￥ &", " ");

		return result;
	}

	/**
	 * 去掉字符串中的空格
	 * 
	 * @param content
	 * @return
	 */
	public static String clearBlankBetweenString(String content) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}

		return content.replaceAll(" ", "");
	}

	/**
	 * 根据URL获取图片名字
	 * 
	 * @param url
	 * @return
	 */
	public static String getImageNameByUrl(String url) {
		// The timestamp name is used only for a null or empty URL; otherwise the text after the
		// last '/' is returned, so ".../img/a.png" gives "a.png" and a URL with no '/' comes back
		// whole.
		String name = System.currentTimeMillis() + ".jpg";
		if (TextUtils.isEmpty(url)) {
			return name;
		}
		String[] ims = url.split("/");
		name = ims[ims.length - 1];
		return name;
	}

	/**
	 * 字符串超过100 进行裁剪
	 * 
	 * @param result
	 * @return
	 */
	public static String getStringLength100(String result) {
		if (TextUtils.isEmpty(result)) {
			return "";
		}
		// Keeps only the first 100 characters.
		if (result.length() > 100) {
			result = result.substring(0, 100);
		}
		return result;
	}

	/**
	 * 在】，。之后加空格
	 * 
	 * @param content
	 * @return
	 */
	public static String textViewFormat(String content) {
		// Content is not checked for null here; each mark is followed by a space, and these
		// characters are not regex metacharacters, so replaceAll acts literally.
		content = content.replaceAll("】", "】 ");
		content = content.replaceAll("，", "， ");
		content = content.replaceAll("。", "。 ");
		return content;
	}

	/**
	 * html text显示
	 * 
	 * @param text
	 * @param fontSize
	 * @param fontColor
	 * @return
	 */
	public static String htmlToTextView(String text, int fontSize,
			int fontColor) {
		// The spaced text from addBlank2Chinese is wrapped in a body and paragraph.
		String formHtml = "<body ><p letter-spacing:-2px;>";
		String endHtml = "</p></body>";
		return formHtml + addBlank2Chinese(text) + endHtml;
	}
}
