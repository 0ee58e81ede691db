package org.cocos2dx.lua.thirdsdk;

import java.util.Hashtable;
import java.util.regex.Pattern;

/** Parses the parameters that the Lua scripts send, such as "wareId=w1;price=6". */
public class ParseParamString {
	/**
	 * Splits param at each separator and each item at its first '='. Empty items are skipped.
	 * @return the keys and values, or null when an item has no '='
	 */
	public static Hashtable<String, String> parse(String param, String separator) {
		Hashtable<String, String> table = new Hashtable<>();
		for (String item : param.split(Pattern.quote(separator))) {
			if (item.isEmpty()) continue;
			int equals = item.indexOf('=');
			if (equals < 0) return null;
			table.put(item.substring(0, equals), item.substring(equals + 1));
		}
		return table;
	}
}
