/*
 * Reads and writes values in the app's private preferences file "EASYBUS". Objects are stored as
 * Jackson JSON strings, and string lists as comma-joined text, each under its own key. The editor
 * is made once in the constructor, and every put commits straight away.
 */
package com.jalronor.transport.hpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class HpSharedPreference {
	public static final Logger LOGGER = Logger.getLogger(HpSharedPreference.class.getName());
	
	SharedPreferences _prefs = null;
	SharedPreferences.Editor _editor = null;

	public HpSharedPreference(Context ctx) {
		_prefs = ctx.getSharedPreferences("EASYBUS", Context.MODE_PRIVATE);
		_editor = _prefs.edit();
	}

	public String GetString(String key) {
		// Missing keys give defaults: "" here, 0 for ints and false for booleans.
		return _prefs.getString(key, "");
	}

	public int GetInt(String key) {
		return _prefs.getInt(key, 0);
	}

	public boolean GetBoolean(String key) {
		return _prefs.getBoolean(key, false);
	}
	
	public Object GetObject(String key, Class<?> targetClass) {
		String jsonString = _prefs.getString(key, "");
		Object result = null;
		
		ObjectMapper mapper = new ObjectMapper();
		
		Class<?> clazz = null;
		
		try {
			clazz = Class.forName(targetClass.getName());
			// This default instance is returned if reading the JSON fails, for example when the
			// key is missing and the stored text is empty. If the class cannot be instantiated,
			// the result is null.
			result = clazz.newInstance();
			result = mapper.readValue(jsonString, targetClass);
		} catch (ClassNotFoundException e) {
			HpSharedPreference.LOGGER.error(e.getMessage());
		} catch (JsonParseException e) {
			HpSharedPreference.LOGGER.error(e.getMessage());
		} catch (JsonMappingException e) {
			HpSharedPreference.LOGGER.error(e.getMessage());
		} catch (IOException e) {
			HpSharedPreference.LOGGER.error(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return result;
	}

	public List<String> GetList(String key) {
		String delimiter = ",";
		// An empty or missing value gives an empty list. The list that Arrays.asList returns is
		// fixed-size.
		return Arrays.asList(TextUtils.split(_prefs.getString(key,""), delimiter));
	}
	
	public void PutString(String key, String value) {
		_editor.putString(key, value);
		_editor.commit();
	}

	public void PutInt(String key, int value) {
		_editor.putInt(key, value);
		_editor.commit();
	}

	public void PutBoolean(String key, boolean value) {
		_editor.putBoolean(key, value);
		_editor.commit();
	}

	public <T> void PutObject(String key, T value) {
		ObjectMapper mapper = new ObjectMapper();

		Writer strWriter = new StringWriter();
		
		try {

			mapper.writeValue(strWriter, value);
			
		} catch (JsonGenerationException e) {
			HpSharedPreference.LOGGER.error(e.getMessage());
		} catch (JsonMappingException e) {
			HpSharedPreference.LOGGER.error(e.getMessage());
		} catch (IOException e) {
			HpSharedPreference.LOGGER.error(e.getMessage());
		}

		// If serialization failed, whatever the writer holds is still stored.
		String jsonString = strWriter.toString();
		
		_editor.putString(key, jsonString);
		_editor.commit();
	}
	
	public void PutList(String key, List<String> value) {
		String delimiter = ",";
		// Items must not contain commas: ["a,b", "c"] is stored as "a,b,c" and read back as three
		// items.
		String temp = TextUtils.join(delimiter, value);
		_editor.putString(key, temp);
		_editor.commit();
	}
}
