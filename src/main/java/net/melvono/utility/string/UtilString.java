/*
 * Tests whether a string is null or empty; whitespace counts as non-empty.
 */
package net.melvono.utility.string;

public class UtilString {
	public static boolean isNulOrlEmptyStr(String str){
		if (str==null) {
			return true;
		}else if (str.equals("")) {
			return true;
		}else{
			return false;
		}
	}
}
